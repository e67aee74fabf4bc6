/*
 * Checked exception for SQL errors; only code in the same package can create one without a
 * message.
 */
package com.almero.base.common.exception;

/**
 * SQL异常
 */
public class WrongSQLException
    extends Exception {
  public WrongSQLException(String string) {
    super(string);
  }

  WrongSQLException(){}
}
