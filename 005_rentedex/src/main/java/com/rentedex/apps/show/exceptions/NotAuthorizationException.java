/*
 * A BusinessException subtype that adds no state of its own. Each constructor passes its arguments
 * straight on to a BusinessException constructor, so callers can catch this type apart from other
 * business errors.
 */
package com.rentedex.apps.show.exceptions;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class NotAuthorizationException extends BusinessException {
	/**
	 * A fixed serial version keeps serialized instances compatible as long as the class adds no
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	public NotAuthorizationException() {
	}

	public NotAuthorizationException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, new Object[] { cause, enableSuppression, writableStackTrace });
	}

	public NotAuthorizationException(String message, Throwable cause) {
		super(message, cause);
	}

	public NotAuthorizationException(String message) {
		super(message);
	}

	public NotAuthorizationException(Throwable cause) {
		super(cause);
	}
}
