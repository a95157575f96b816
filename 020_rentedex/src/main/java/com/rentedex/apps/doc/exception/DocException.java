package com.rentedex.apps.doc.exception;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * A document library operation that cannot be done (a missing folder, a right the member lacks).
 */
public class DocException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public DocException(String message) {
		super(message);
	}
}
