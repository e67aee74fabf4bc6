/*
 * Evaluates integer or decimal arithmetic expressions with + - * / %, parentheses and leading
 * signs in one left-to-right pass. Each character is classed as a token kind and checked against a
 * bitmask of kinds allowed after the previous one. It is then pushed onto a Stack of numbers,
 * Operation values and Bracket markers. After each operator or ')', the stack is folded in place.
 * Once input ends, the remainder is folded from the top down.
 */
package com.almero.base.common.tools;

import java.text.ParseException;

public class OperationParser {

	/**
	 * Characters parseInt accepts; any other, including '.', fails with ParseException before
	 * being classed.
	 */
	private static char[] validCharsForInt = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', '+', '-', '*', '/', '%', '(', ')' };

	private static char[] validCharsForDouble = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', '+', '-', '*', '/', '%', '(', ')', '.' };

	/**
	 * Token kinds, each one distinct bit (hex, so 0x10 is 16), so follow sets can be built with |
	 * and tested with &; NULL is the state before the first token.
	 */
	private static final int NULL = 0x0;
	private static final int NUMBER = 0x1;
	private static final int OPERATION = 0x10;
	private static final int LEFT_BRACKET = 0x100;
	private static final int RIGHT_BRACKET = 0x1000;
	private static final int SIGN = 0x10000;
	private static final int DOT = 0x100000;

	private static boolean validCharForInt(char ch) {
		for (int i = 0; i < validCharsForInt.length; i++) {
			if (validCharsForInt[i] == ch) {
				return true;
			}
		}
		return false;
	}

	private static boolean validCharForDouble(char ch) {
		for (int i = 0; i < validCharsForDouble.length; i++) {
			if (validCharsForDouble[i] == ch) {
				return true;
			}
		}
		return false;
	}

	private static void checkValidCharForInt(char ch, int i)
			throws ParseException {
		if (!validCharForInt(ch)) {
			throw new ParseException("invlaid char at index " + i
					+ " of the Expression!", i);
		}
	}

	private static void checkValidCharForDouble(char ch, int i)
			throws ParseException {
		if (!validCharForDouble(ch))
			throw new ParseException("invalid char at index " + i
					+ " of the Expression!", i);
	}

	/**
	 * At the start only a number, '(' or sign may come, so input cannot open with '*', ')' or '.'.
	 */
	private static int NULL_AFTER = NUMBER | LEFT_BRACKET | SIGN;

	private static int NUMBER_AFTER = OPERATION | RIGHT_BRACKET | DOT
			| NUMBER;

	/**
	 * Only a number or '(' may follow an operator, so the '-' in 2*-3 is refused: signs fit only
	 * at the start or after '('.
	 */
	private static int OPERATION_AFTER = LEFT_BRACKET | NUMBER;

	private static int LEFT_BRACKET_AFTER = NUMBER | SIGN | LEFT_BRACKET;

	private static int RIGHT_BRACKET_AFTER = RIGHT_BRACKET | OPERATION;

	private static int SIGN_AFTER = NUMBER | LEFT_BRACKET;

	/**
	 * A dot needs a digit after it, so "1." fails at the end check.
	 */
	private static int DOT_AFTER = NUMBER;

	/**
	 * Parallel arrays read by getValidAfter: TYPE[i] and EXPECT_AFTER[i] must stay in the same
	 * order.
	 */
	private static int[] TYPE = { NULL, NUMBER, OPERATION, LEFT_BRACKET,
			RIGHT_BRACKET, SIGN, DOT };

	private static int[] EXPECT_AFTER = { NULL_AFTER, NUMBER_AFTER,
			OPERATION_AFTER, LEFT_BRACKET_AFTER, RIGHT_BRACKET_AFTER,
			SIGN_AFTER, DOT_AFTER };

	private static boolean isEndType(int type) {
		if (type == NUMBER || type == RIGHT_BRACKET)
			return true;
		return false;
	}

	private static int getValidAfter(int type) {
		for (int i = 0; i < TYPE.length; i++) {
			if (TYPE[i] == type) {
				return EXPECT_AFTER[i];
			}
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Lists the tokens allowed after type for error text; cutting the last character drops the
	 * trailing comma, which works because every follow set is non-zero.
	 */
	private static String expectString(int type) {
		StringBuffer sb = new StringBuffer();
		int expect = getValidAfter(type);
		if ((expect & NUMBER) > 0) {
			sb
					.append("number[0-9]").append(",");
		}
		if ((expect & OPERATION) > 0) {
			sb.append("operation[+-*/%]").append(",");
		}
		if ((expect & LEFT_BRACKET) > 0) {
			sb.append("brack[(]").append(",");
		}
		if ((expect & RIGHT_BRACKET) > 0) {
			sb.append("brack[)]").append(",");
		}
		if ((expect & SIGN) > 0) {
			sb.append("sign[+-]").append(",");
		}
		if ((expect & DOT) > 0) {
			sb.append("dot[.]").append(",");
		}
		sb.setLength(sb.length() - 1);
		return sb.toString();
	}
	
	private static boolean checkExpect(int type, int next) {
		int expect = getValidAfter(type);
		// Passes if any bit of next is allowed, so OPERATION | SIGN for '+' or '-' succeeds when
		// either reading fits.
		if ((next & expect) > 0) {
			return true;
		}
		return false;
	}

	private static void checkExpect(int type, int next, int index)
			throws ParseException {
		if (!checkExpect(type, next)) {
			throw new ParseException(expectString(type) + " expected at index "
					+ index, index);
		}
	}

	/**
	 * Null or blank input gives ParseException at offset 0; bad characters or token order give
	 * ParseException with the index; bracket, dot and ending errors give IllegalArgumentException.
	 */
	public static double parseDouble(String str) throws ParseException {
		if (str == null || (str = str.trim()).equals("")) {
			throw new ParseException("ParseException", 0);
		}

		Stack stack = new Stack();
		int curType = NULL;
		boolean isNegative = false;
		int leftBrackets = 0;
		int dot = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			Object obj = null;
			char ch = str.charAt(i);
			// Skips inner spaces; trim() removed trailing ones, so a space run always ends on a
			// non-space before the end.
			while (ch == ' ') {
				ch = str.charAt(++i);
			}
			checkValidCharForDouble(ch, i);
			switch (ch) {
			case '+':
			case '-':
				checkExpect(curType, OPERATION | SIGN, i);
				// After a value '+' or '-' is binary; at the start or after '(' it is a sign.
				if (curType == NUMBER || curType == RIGHT_BRACKET) {
					obj = (ch == '+') ? Operation.PLUS : Operation.MINUS;
					curType = OPERATION;
				} else {
					curType = SIGN;
					isNegative = (ch == '-') ? true : false;
				}
				break;

			case '*':
			case '/':
			case '%':
				checkExpect(curType, OPERATION, i);
				obj = (ch == '*') ? Operation.MULTIPLY
						: ((ch == '/') ? Operation.DIVIDE : Operation.MOD);
				curType = OPERATION;
				break;

			case '(':
				checkExpect(curType, LEFT_BRACKET, i);
				obj = Bracket.LEFT;
				leftBrackets++;
				curType = LEFT_BRACKET;
				break;

			case ')':
				checkExpect(curType, RIGHT_BRACKET, i);
				obj = Bracket.RIGHT;
				curType = RIGHT_BRACKET;
				if (--leftBrackets < 0) {
					throw new IllegalArgumentException(
							"unmatched right bracket at inidex " + i);
				}
				break;

			case '.':
				checkExpect(curType, DOT, i);
				dot++;
				if (dot > 1) {
					throw new IllegalArgumentException(
							"redundant dot at index " + i);
				}
				sb.append(ch);
				curType = DOT;
				break;

			default:
				checkExpect(curType, NUMBER, i);
				sb.append(ch);
				curType = NUMBER;
			}
			// A negative sign becomes -1 and MULTIPLY, so -3 is computed as -1 * 3; a '+' sign
			// pushes nothing.
			if (curType == SIGN && isNegative) {
				stack.push(new Double(-1));
				stack.push(Operation.MULTIPLY);
			}
			// Pending digits are pushed before the current token's object, so an operator always
			// sits above its left operand.
			if (curType != NUMBER && curType != DOT && sb.length() > 0) {
				stack.push(new Double(Double.parseDouble(sb.toString())));
				dot = 0;
				sb.setLength(0);
			}
			if (obj != null) {
				stack.push(obj);
			}
			if (curType == OPERATION || curType == RIGHT_BRACKET) {
				popDoubleStack(stack);
			}
		}
		if (leftBrackets > 0) {
			throw new IllegalArgumentException("unmatched brackets!");
		}
		if (!isEndType(curType)) {
			throw new IllegalArgumentException("invalid end char");
		}
		if (curType == NUMBER && sb.length() > 0) {
			stack.push(new Double(Double.parseDouble(sb.toString())));
			sb.setLength(0);
		}
		// Folds what remains from the top: for [a, op1, b, op2, c] it computes compute(b, c, op2)
		// first, then applies op1 with a on the left.
		double sum = (Double) stack.pop();
		while (!stack.empty()) {
			Operation op = (Operation) stack.pop();
			Double left = (Double) stack.pop();
			sum = Compute.compute(left.doubleValue(), sum, op);
		}
		return sum;
	}

	/**
	 * Same steps as parseDouble over Integer values without dots. Null or blank input throws
	 * NullPointerException, and a digit run beyond int range makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static int parseInt(String str) throws ParseException {
		if (str == null || (str = str.trim()).equals("")) {
			throw new NullPointerException(
					"expression can't be null or blank!");
		}

		Stack stack = new Stack();
		int curType = NULL;
		boolean isNegative = false;
		int leftBrackets = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			Object obj = null;
			char ch = str.charAt(i);
			while (ch == ' ') {
				ch = str.charAt(++i);
			}
			checkValidCharForInt(ch, i);
			switch (ch) {
			case '+':
			case '-':
				checkExpect(curType, OPERATION | SIGN, i);
				if (curType == NUMBER || curType == RIGHT_BRACKET) {
					obj = (ch == '+') ? Operation.PLUS : Operation.MINUS;
					curType = OPERATION;
				} else {
					curType = SIGN;
					isNegative = (ch == '-') ? true : false;
				}
				break;

			case '*':
			case '/':
			case '%':
				checkExpect(curType, OPERATION, i);
				obj = (ch == '*') ? Operation.MULTIPLY
						: ((ch == '/') ? Operation.DIVIDE : Operation.MOD);
				curType = OPERATION;
				break;

			case '(':
				checkExpect(curType, LEFT_BRACKET, i);
				obj = Bracket.LEFT;
				leftBrackets++;
				curType = LEFT_BRACKET;
				break;

			case ')':
				checkExpect(curType, RIGHT_BRACKET, i);
				obj = Bracket.RIGHT;
				curType = RIGHT_BRACKET;
				if (--leftBrackets < 0) {
					throw new IllegalArgumentException(
							"unmatched right bracket at inidex " + i);
				}
				break;

			default:
				checkExpect(curType, NUMBER, i);
				sb.append(ch);
				curType = NUMBER;
			}
			if (curType == SIGN && isNegative) {
				stack.push(new Integer(-1));
				stack.push(Operation.MULTIPLY);
			}
			if (curType != NUMBER && sb.length() > 0) {
				stack.push(new Integer(Integer.parseInt(sb.toString())));
				sb.setLength(0);
			}
			if (obj != null) {
				stack.push(obj);
			}
			if (curType == OPERATION || curType == RIGHT_BRACKET) {
				popIntStack(stack);
			}
		}
		if (leftBrackets > 0) {
			throw new IllegalArgumentException("unmatched brackets!");
		}
		if (!isEndType(curType)) {
			throw new IllegalArgumentException("invalid end char");
		}
		if (curType == NUMBER && sb.length() > 0) {
			stack.push(new Integer(Integer.parseInt(sb.toString())));
			sb.setLength(0);
		}
		int sum = ((Integer) stack.pop()).intValue();
		while (!stack.empty()) {
			Operation op = (Operation) stack.pop();
			Integer left = (Integer) stack.pop();
			sum = Compute.compute(left.intValue(), sum, op);
		}
		return sum;
	}

	/**
	 * Folds the stack after an operator or ')' was pushed, recursing until nothing more applies.
	 * For ')', operators inside the group are applied until '(' is reached, then both brackets are
	 * dropped and the value stays. For an operator, the one below is applied unless its priority
	 * is lower; for example, after 2-3 another '-' first calls compute(2, 3, MINUS).
	 */
	private static void popIntStack(Stack s) {
		Object obj = s.pop();
		if (obj == Bracket.RIGHT) {
			Integer r = (Integer) s.pop();
			Object o2 = s.pop();
			if (o2 == Bracket.LEFT) {
				s.push(r);
				return;
			}
			Integer l = (Integer) s.pop();
			int sum = Compute.compute(l.intValue(), r.intValue(),
					(Operation) o2);
			s.push(new Integer(sum));
			s.push(Bracket.RIGHT);
			popIntStack(s);
		} else if (obj instanceof Operation) {
			Operation op = (Operation) obj;
			Integer r = (Integer) s.pop();
			if (s.empty()) {
				s.push(r);
				s.push(op);
				return;
			}
			Object oo = s.pop();
			// '(' or a lower-priority operator stops folding; the three entries go back in their
			// original order.
			if (oo == Bracket.LEFT || ((Operation) oo).getPriority() < op
					.getPriority()) {
				s.push(oo);
				s.push(r);
				s.push(op);
				return;
			}
			Integer l = (Integer) s.pop();
			int sum = Compute.compute(l.intValue(), r.intValue(),
					(Operation) oo);
			s.push(new Integer(sum));
			s.push(op);
			popIntStack(s);
		}
	}

	/**
	 * Double counterpart of popIntStack with the same steps.
	 */
	private static void popDoubleStack(Stack s) {
		Object obj = s.pop();
		if (obj == Bracket.RIGHT) {
			Double r = (Double) s.pop();
			Object o2 = s.pop();
			if (o2 == Bracket.LEFT) {
				s.push(r);
				return;
			}
			Double l = (Double) s.pop();
			double sum = Compute.compute(l.doubleValue(), r.doubleValue(),
					(Operation) o2);
			s.push(new Double(sum));
			s.push(Bracket.RIGHT);
			popDoubleStack(s);
		} else if (obj instanceof Operation) {
			Operation op = (Operation) obj;
			Double r = (Double) s.pop();
			if (s.empty()) {
				s.push(r);
				s.push(op);
				return;
			}
			Object oo = s.pop();
			if (oo == Bracket.LEFT || ((Operation) oo).getPriority() < op
					.getPriority()) {
				s.push(oo);
				s.push(r);
				s.push(op);
				return;
			}
			Double l = (Double) s.pop();
			double sum = Compute.compute(l.doubleValue(), r.doubleValue(),
					(Operation) oo);
			s.push(new Double(sum));
			s.push(op);
			popDoubleStack(s);
		}
	}
}
