/*
 * Holds two marker instances, LEFT and RIGHT; the private constructor blocks others.
 */
package com.almero.base.common.tools;

class Bracket {
	private Bracket() {
	};

	public static Bracket LEFT = new Bracket();
	public static Bracket RIGHT = new Bracket();
}
