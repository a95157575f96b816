package com.rentedex.apps.doc.exception;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * A knowledge centre operation that cannot be done (recording a member's action on a document).
 */
public class KnowledgeException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public KnowledgeException(String message) {
		super(message);
	}
}
