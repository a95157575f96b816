/*
 * Mutable settings holder for a conference. It has six boolean flags (show info, show video, allow
 * unmute, only, e-mail notify and SMS notify) and an integer passcode type, each with a getter and
 * setter.
 */
package com.rentedex.apps.videoconference.bean.quanshi;

public class QsConfSetting {

	private boolean showInfo;
	private boolean showVideo;
	private boolean allowUnmute;
	private boolean only;
	private boolean emailNotify;
	private boolean smsNotify;
	/**
	 * No field has an initialiser, so every flag reads false and passcodeType reads 0 until set.
	 * The setter stores any int without checking it.
	 */
	private int passcodeType;

	public boolean isShowInfo() {
		return showInfo;
	}

	public void setShowInfo(boolean showInfo) {
		this.showInfo = showInfo;
	}

	public boolean isShowVideo() {
		return showVideo;
	}

	public void setShowVideo(boolean showVideo) {
		this.showVideo = showVideo;
	}

	public boolean isAllowUnmute() {
		return allowUnmute;
	}

	public void setAllowUnmute(boolean allowUnmute) {
		this.allowUnmute = allowUnmute;
	}

	public boolean isOnly() {
		return only;
	}

	public void setOnly(boolean only) {
		this.only = only;
	}

	public boolean isEmailNotify() {
		return emailNotify;
	}

	public void setEmailNotify(boolean emailNotify) {
		this.emailNotify = emailNotify;
	}

	public boolean isSmsNotify() {
		return smsNotify;
	}

	public void setSmsNotify(boolean smsNotify) {
		this.smsNotify = smsNotify;
	}

	public int getPasscodeType() {
		return passcodeType;
	}

	public void setPasscodeType(int passcodeType) {
		this.passcodeType = passcodeType;
	}

}
