/*
 * Checked exception for failures while getting Baidu app keys; it wraps a cause, follows chains of
 * itself down to the innermost cause, and prints only that cause's stack trace.
 */
package com.rentedex.apps.xiaoz.yunlian.exceptions;

public class BaiduAppException extends Exception {

	public BaiduAppException() {
		super();
	}

	public BaiduAppException(String message) {
		super(message);
	}

	public BaiduAppException(Throwable cause) {
		super(cause);
	}

	public BaiduAppException(String message, Throwable cause) {
		super(message, cause);
	}

	// Unwraps nested BaiduAppException causes down to the original one
	public Throwable getRawCause() {
		Throwable ct = super.getCause();
		return (ct instanceof BaiduAppException) ? ((BaiduAppException) ct).getRawCause() : ct;
	}

	@Override
	public void printStackTrace() {
		Throwable t = getRawCause();
		// With no cause, or an innermost TicketException, nothing is printed at all.
		if (!(t instanceof TicketException) && t != null) {
			t.printStackTrace();
		}
	}

}
