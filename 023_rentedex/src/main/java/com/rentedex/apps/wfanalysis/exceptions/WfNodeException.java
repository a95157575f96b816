/*
 * Checked exception for workflow node errors. Its four constructors pass straight to Exception,
 * and fillInStackTrace is overridden so no stack frames are captured.
 */
package com.rentedex.apps.wfanalysis.exceptions;

/**
 * 流程节点发生错误异常
 *
 */
public class WfNodeException extends Exception {
	private static final long serialVersionUID = 7317322592859425478L;

	@Override
	public synchronized Throwable fillInStackTrace() {
		return this;
	}

	public WfNodeException() {
		super();
	}

	public WfNodeException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public WfNodeException(String arg0) {
		super(arg0);
	}

	public WfNodeException(Throwable arg0) {
		super(arg0);
	}

}
