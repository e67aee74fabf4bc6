/*
 * Defines a fixed set of arithmetic operator constants, each with a precedence. Multiply, divide
 * and mod (2) rank above plus and minus (1).
 */
package com.almero.base.common.tools;

class Operation { 
	private int priority; 
	/**
	 * Private, so the only instances are the constants below. Equal priorities do not make two
	 * constants equal.
	 */
	private Operation(int p) { priority = p; } 
	public int getPriority() { return priority; } 
	public static Operation PLUS = new Operation(1); 
	public static Operation MINUS = new Operation(1); 
	public static Operation MULTIPLY = new Operation(2); 
	public static Operation DIVIDE = new Operation(2); 
	public static Operation MOD = new Operation(2); 
	}
