/*
 * Checked exception for a failed authorization; its fillInStackTrace override returns this without
 * recording stack frames.
 */
package com.rentedex.apps.wfanalysis.exceptions;

public class NotAuthorizationException extends Exception {

	private static final long serialVersionUID = 9134428284453961838L;

	@Override
	public synchronized Throwable fillInStackTrace() {
		return this;
	}

}
