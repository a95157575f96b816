/*
 * Maps error codes to messages from a map that must be injected through setErrorCode before
 * lookup; otherwise getErroCodeInfo throws NullPointerException. Codes missing from the map get a
 * generic other-error message.
 */
package com.rentedex.apps.ncbusiness.util;

import java.util.Map;

/**
 * 错误代码
 */
public class NCBussinessErrorCode {

	// 错误编码
	private Map<String, String> errorCode;

	/**
	 * @param errorCode
	 *            the errorCode to set
	 */
	public void setErrorCode(Map<String, String> errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * 获取具体错误代码中的具体错误信息
	 */
	public String getErroCodeInfo(String key) {
		String errorInfo = errorCode.get(key);
		if (null == errorInfo) {
			return "ERROR:其他错误";
		}
		return errorInfo;
	}
}
