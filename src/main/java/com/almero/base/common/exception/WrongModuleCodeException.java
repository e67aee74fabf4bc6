/*
 * Checked exception for a wrong module code, created with or without a message.
 */
package com.almero.base.common.exception;

/**
 * 模块编码错误异常
 */
public class WrongModuleCodeException
    extends Exception {
  public WrongModuleCodeException() {
    super();
  }
  public WrongModuleCodeException(String message) {
    super(message);
  }
}
