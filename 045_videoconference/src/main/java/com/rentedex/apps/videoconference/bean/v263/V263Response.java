package com.rentedex.apps.videoconference.bean.v263;

import java.util.Map;

/**
 * 263会议接口的应答：errorCode（"0"为成功）及整个应答
 */
public class V263Response {

	private String status;

	private Map<String, Object> result;

	public boolean isSuccess() {
		return "0".equals(status);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Map<String, Object> getResult() {
		return result;
	}

	public void setResult(Map<String, Object> result) {
		this.result = result;
	}
}
