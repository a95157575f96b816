/*
 * A BusinessException subtype with no state of its own. Every constructor only forwards its
 * arguments to a BusinessException constructor, so this type can be caught separately from other
 * business errors.
 */
package com.rentedex.apps.show.exceptions;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class OutOfMaxSizeException extends BusinessException {
	private static final long serialVersionUID = 1L;

	public OutOfMaxSizeException() {
	}

	public OutOfMaxSizeException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, new Object[] { cause, enableSuppression, writableStackTrace });
	}

	public OutOfMaxSizeException(String message, Throwable cause) {
		super(message, cause);
	}

	public OutOfMaxSizeException(String message) {
		super(message);
	}

	public OutOfMaxSizeException(Throwable cause) {
		super(cause);
	}
}
