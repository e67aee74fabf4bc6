/*
 * Applies one of five Operation constants, compared by reference, to two ints or two doubles; any
 * other value throws UnsupportedOperationException.
 */
package com.almero.base.common.tools;

class Compute {
    /**
     * Integer division truncates and throws ArithmeticException when n2 is 0: 7 DIVIDE 2 gives 3,
     * 7 MOD 2 gives 1.
     */
    static int compute(int n1, int n2, Operation op) {
        if (op == Operation.PLUS) return n1 + n2;
        else if (op == Operation.MINUS) return n1 - n2;
        else if (op == Operation.DIVIDE) return n1 / n2;
        else if (op == Operation.MULTIPLY) return n1 * n2;
        else if (op == Operation.MOD) return n1 % n2;
        else {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Dividing by 0 here gives infinity or NaN instead of throwing.
     */
    static double compute(double n1, double n2, Operation op) {
        if (op == Operation.PLUS) return n1 + n2;
        else if (op == Operation.MINUS) return n1 - n2;
        else if (op == Operation.DIVIDE) return n1 / n2;
        else if (op == Operation.MULTIPLY) return n1 * n2;
        else if (op == Operation.MOD) return n1 % n2;
        else {
            throw new UnsupportedOperationException();
        }
    }    
}
