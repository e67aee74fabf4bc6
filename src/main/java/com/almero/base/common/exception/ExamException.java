/*
 * Checked exception for exam errors; only code in the same package can create one without a
 * message.
 */
package com.almero.base.common.exception;

/**
 * 考试异常
 */
public class ExamException
    extends Exception {
  public ExamException(String string) {
    super(string);
  }

  ExamException(){

  }
}
