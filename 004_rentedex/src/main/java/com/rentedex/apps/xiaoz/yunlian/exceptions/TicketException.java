/*
 * Checked exception that getTicket throws when the Mplus ticket call fails; like
 * BaiduAppException, it unwraps itself to the innermost cause and prints only that cause's trace.
 */
package com.rentedex.apps.xiaoz.yunlian.exceptions;

public class TicketException extends Exception {
	public TicketException() {
		super();
	}

	public TicketException(Throwable cause) {
		super(cause);
	}

	public TicketException(String message, Throwable cause) {
		super(message, cause);
	}

	// Unwraps nested TicketException causes down to the original one
	public Throwable getRawCause() {
		Throwable ct = super.getCause();
		return (ct instanceof TicketException) ? ((TicketException) ct).getRawCause() : ct;
	}

	@Override
	public void printStackTrace() {
		Throwable t = getRawCause();
		// A null cause prints nothing, and this exception's own trace is never printed.
		if (!(t instanceof TicketException) && t != null) {
			t.printStackTrace();
		}
	}
}
