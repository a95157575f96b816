package com.rentedex.apps.m3.common;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The body of a mobile office service's answer: code, message and data, as a map.
 */
public class ResponseResult<T> {

	private final Map<String, Object> result = new HashMap<String, Object>();

	/** A plain success without data. */
	public ResponseResult() {
		this(ResultCode.SUCCESS);
	}

	public ResponseResult(T data) {
		this(data, ResultCode.SUCCESS.getCode(), ResultCode.SUCCESS.getName());
	}

	/** A result without data: the code's number and message. */
	public ResponseResult(ResultCode code) {
		this(null, code.getCode(), code.getName());
	}

	/** A result without data: the code's number and this message. */
	public ResponseResult(ResultCode code, String message) {
		this(null, code.getCode(), message);
	}

	/** A result without data: this code and message. */
	public ResponseResult(int code, String message) {
		this(null, code, message);
	}

	/** This code with data and message. */
	public ResponseResult(int code, T data, String message) {
		this(data, code, message);
	}

	public ResponseResult(T data, int code, String message) {
		if (data != null) {
			result.put("data", data);
		}
		result.put("code", code);
		if (message != null && message.trim().length() > 0) {
			result.put("message", message);
		}
	}

	@JsonValue
	public Map<String, Object> build() {
		return result;
	}
}
