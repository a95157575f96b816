package com.rentedex.apps.wfanalysis.exceptions;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * The efficiency fluctuation of a month can't be shown: its code says why, its message is the
 * localized text the screen shows.
 */
public class FlucException extends BusinessException {

	private static final long serialVersionUID = -2317849526105839212L;

	private final String msg;

	public FlucException(int code, String msg) {
		super(msg);
		setCode(String.valueOf(code));
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
