package com.rentedex.apps.videoconference.bean.suirui;

import java.util.Map;

/**
 * 视频接口的应答：状态（"0"为成功，否则为错误信息）及应答内容
 */
public class SuiRuiResponse {

	private String status;

	private Map<String, Object> result;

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
