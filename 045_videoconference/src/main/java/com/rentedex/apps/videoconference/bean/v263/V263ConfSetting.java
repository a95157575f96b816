/*
 * Mutable holder of integer conference settings. The outbound, e-mail, SMS and reminder notices,
 * ping status and mode all start at 0, and confType starts at 4. Each field has a getter and a
 * setter.
 */
package com.rentedex.apps.videoconference.bean.v263;

public class V263ConfSetting {
	private int outBound = 0;
	private int emailNotice = 0;
	private int smsNotice = 0;
	private int remindNotice = 0;
	private int pingStatus = 0;
	private int mode = 0;
	/**
	 * confType is the only field with a non-zero default. Every setter stores its int with no
	 * range check.
	 */
	private int confType = 4;

	public int getOutBound() {
		return outBound;
	}

	public int getEmailNotice() {
		return emailNotice;
	}

	public int getSmsNotice() {
		return smsNotice;
	}

	public int getRemindNotice() {
		return remindNotice;
	}

	public int getPingStatus() {
		return pingStatus;
	}

	public int getMode() {
		return mode;
	}

	public int getConfType() {
		return confType;
	}

	public void setOutBound(int outBound) {
		this.outBound = outBound;
	}

	public void setEmailNotice(int emailNotice) {
		this.emailNotice = emailNotice;
	}

	public void setSmsNotice(int smsNotice) {
		this.smsNotice = smsNotice;
	}

	public void setRemindNotice(int remindNotice) {
		this.remindNotice = remindNotice;
	}

	public void setPingStatus(int pingStatus) {
		this.pingStatus = pingStatus;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setConfType(int confType) {
		this.confType = confType;
	}

}
