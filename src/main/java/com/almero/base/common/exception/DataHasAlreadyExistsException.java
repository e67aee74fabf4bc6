/*
 * Checked exception signalling that the data already exists, with an optional message.
 */
package com.almero.base.common.exception;

/**
 * 数据已存在异常
 */
public class DataHasAlreadyExistsException
     extends Exception{
  public DataHasAlreadyExistsException() {
    super();
  }
  public DataHasAlreadyExistsException(String message) {
    super(message);
  }
}
