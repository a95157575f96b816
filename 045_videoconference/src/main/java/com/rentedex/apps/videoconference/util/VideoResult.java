package com.rentedex.apps.videoconference.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频驱动一次调用的结果：是否成功，失败时的状态码及信息，成功时的返回参数
 */
public class VideoResult {

	private boolean success;

	private String state;

	private String message;

	private Map<String, Object> paramMap = new HashMap<String, Object>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Map<String, Object> getParamMap() {
		return paramMap;
	}

	public void setParamMap(Map<String, Object> paramMap) {
		this.paramMap = paramMap;
	}
}
