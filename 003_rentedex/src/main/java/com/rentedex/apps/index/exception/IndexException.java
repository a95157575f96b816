package com.rentedex.apps.index.exception;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 全文检索模块的异常
 */
public class IndexException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public IndexException(String message) {
		super(message);
	}

	public IndexException(String message, Throwable cause) {
		super(message, cause);
	}
}
