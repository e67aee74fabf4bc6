/*
 * Checked exception signalling that the requested data does not exist, with an optional message.
 */
package com.almero.base.common.exception;

/**
 * 数据不存在异常
 */
public class DataNotExistsException
    extends Exception {
  public DataNotExistsException() {
    super();
  }
  public DataNotExistsException(String message) {
    super(message);
  }
}
