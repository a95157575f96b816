/*
 * Checked exception carrying a cause and optional message; CIPLocator throws it when adapter
 * scanning fails.
 */
package com.rentedex.apps.cip.adapter.beans;

/**
 * 接口执行过程中的异常。
 */
public class CIPAPIException extends Exception {
  private static final long serialVersionUID = 2539964209531894905L;

  public CIPAPIException(Throwable cause) {
    super(cause);
  }

  public CIPAPIException(String message, Throwable cause) {
    super(message, cause);
  }
}
