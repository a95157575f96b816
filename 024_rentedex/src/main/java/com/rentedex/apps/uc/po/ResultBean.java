/*
 * Carries six String values, the four described fields plus msgcode and message, through plain
 * getters and setters. No field has a default or a check, so any field that is not set reads as
 * null.
 */
package com.rentedex.apps.uc.po;

public class ResultBean {
	private String usable;        //是否可用 
	private String lastversion;        //最新版本
	private String updatestratege;        //更新策略 
	private String downloadurl;        //下载地址
	/**
	 * msgcode and message are independent of the four fields above; nothing ties them together, so
	 * a caller can fill either group alone.
	 */
	private String msgcode;
    private String message;

	public String getUsable() {
		return usable;
	}

	public void setUsable(String usable) {
		this.usable = usable;
	}

	public String getLastversion() {
		return lastversion;
	}

	public void setLastversion(String lastversion) {
		this.lastversion = lastversion;
	}

	public String getUpdatestratege() {
		return updatestratege;
	}

	public void setUpdatestratege(String updatestratege) {
		this.updatestratege = updatestratege;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getMsgcode() {
		return msgcode;
	}

	public void setMsgcode(String msgcode) {
		this.msgcode = msgcode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
