/*
 * Holds only an empty constructor and an empty main method.
 */
package com.almero.base.common.tags.util;

public class Snippet {

	public Snippet() {
		super();
	}

	public static void main(String[] args) {
	}
	
}
