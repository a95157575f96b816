/*
 * Checked exception that carries only a message: fillInStackTrace returns itself without recording
 * frames, so thrown instances have an empty stack trace.
 */
package com.rentedex.apps.attendance.exceptions;

/**
 * 校验错误类.
 */
public class ValidateException extends Exception {

	private static final long serialVersionUID = 3174685216459066572L;


	/**
	 * 构造函数.
	 * 
	 * @param error 错误信息
	 */
	public ValidateException(String error) {
		super(error);
	}

	/**
	 * 只获得异常信息，不获得堆栈信息，以提高效率.
	 */
	@Override
	public synchronized Throwable fillInStackTrace() {
		return this;
	}
}
