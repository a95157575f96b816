package com.rentedex.apps.videoconference.bean.quanshi;

/**
 * 视频服务的应答：状态码（"0"为成功）及结果的JSON文本
 */
public class QsResponse {

	private String status;

	private String result;

	public boolean isSuccess() {
		return "0".equals(status);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
