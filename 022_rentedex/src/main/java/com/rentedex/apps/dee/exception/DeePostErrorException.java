/*
 * Unchecked exception that carries only a message and reports a failed POST request to the DEE
 * interface.
 */
package com.rentedex.apps.dee.exception;

/**
 * @function dee接口POST请求异常类
 *
 */
public class DeePostErrorException extends RuntimeException {
	private static final long serialVersionUID = 5745985842204340202L;

	public DeePostErrorException(String message) {
        super(message);
    }
}
