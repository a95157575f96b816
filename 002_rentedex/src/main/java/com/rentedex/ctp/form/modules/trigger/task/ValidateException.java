/*
 * Checked exception carrying the localized validation message. Its NOT_NULL and TYPE_ERROR codes
 * choose which message throwValidateException builds.
 */
package com.rentedex.ctp.form.modules.trigger.task;

/**
 * 表单中联动数据的验证时抛出的异常
 */
public class ValidateException extends Exception {
	private static final long	serialVersionUID	= -3871587882115299007L;

	/** 不能为空 */
	public static final int		NOT_NULL			= 0;

	/** 类型错误 */
	public static final int		TYPE_ERROR			= 1;

	public ValidateException(String message) {
		super(message);
	}

	@Override
	public synchronized Throwable fillInStackTrace() {
		return super.fillInStackTrace();
	}

}
