/*
 * Checked exception for a failed condition; only code in the same package can create one without a
 * message.
 */
package com.almero.base.common.exception;

/**
 * 条件异常
 */
public class DecisionException
    extends Exception {
  public DecisionException(String string) {
    super(string);
  }

  DecisionException(){}
}
