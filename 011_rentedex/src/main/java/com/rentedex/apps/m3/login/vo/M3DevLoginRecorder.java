/*
 * Serializable tally of consecutive failed logins from one device: the device ID, an error count
 * starting at 0 and the loginTime stamp, which stays 0 until set.
 */
package com.rentedex.apps.m3.login.vo;

import java.io.Serializable;

public class M3DevLoginRecorder implements Serializable{
	
	private static final long serialVersionUID = 5663954469707621561L;
	
	/** 登录错误的设备ID */
	private String 		 deviceID;
	
	/** 错误计数 */
	private int 		 errorCount 	= 0;
	
	/** 第一次连续登陆失败的时间 */
	private long 		 loginTime        = 0;

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
	
	/**
	 * Only ever adds one; resetting is done through setErrorCount.
	 */
	public void addErrorCount(){
		errorCount ++;
	}

}
