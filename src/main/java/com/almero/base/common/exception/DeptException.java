/*
 * Checked exception for department errors; only code in the same package can create one without a
 * message.
 */
package com.almero.base.common.exception;

/**
 * 部门异常
 */
public class DeptException
    extends Exception {
  public DeptException(String string) {
    super(string);
  }

  DeptException() {}
}
