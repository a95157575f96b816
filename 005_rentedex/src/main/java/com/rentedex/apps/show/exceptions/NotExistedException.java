package com.rentedex.apps.show.exceptions;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * Business exception for a showbar or post that does not exist in the show module; its constructors follow the
 * usual Throwable set.
 */
public class NotExistedException extends BusinessException {
	private static final long serialVersionUID = 1L;

	public NotExistedException() {
	}

	public NotExistedException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		// The cause is passed to the BusinessException constructor; the two flags are
		// not forwarded.
		super(message, cause);
	}

	public NotExistedException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotExistedException(String message) {
		super(message);
	}

	public NotExistedException(Throwable cause) {
		super(cause);
	}
}
