package com.rentedex.apps.m1.task.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 任务反馈的保存结果
 */
public class MFeedbackTaskResult extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
