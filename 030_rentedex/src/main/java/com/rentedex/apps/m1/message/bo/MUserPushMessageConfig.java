/*
 * Holds one member's push notification settings as a persistent object built on BasePO. It stores
 * whether messages are received, voice and vibration reminders as integer flags, a push time
 * window kept as start and end strings, and free-form config text. Both constructors call
 * initialize, and the id constructor sets the id first.
 */
package com.rentedex.apps.m1.message.bo;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

public class MUserPushMessageConfig extends BasePO implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long memberID;
	private Integer recevieMessage;
	private Integer voiceReminder;
	private Integer vibrateReminder;
	private String startPushTime;
	private String endPushTime;
	private String configContent;

	public MUserPushMessageConfig() {
		initialize();
	}

	public MUserPushMessageConfig(Long id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Empty hook run by both constructors; because it is protected, a subclass can override it to
	 * set defaults.
	 */
	protected void initialize() {
	}

	public Long getMemberID() {
		return this.memberID;
	}

	public void setMemberID(Long memberID) {
		this.memberID = memberID;
	}

	public Integer getRecevieMessage() {
		return recevieMessage;
	}

	public void setRecevieMessage(Integer recevieMessage) {
		this.recevieMessage = recevieMessage;
	}

	public Integer getVoiceReminder() {
		return voiceReminder;
	}

	public void setVoiceReminder(Integer voiceReminder) {
		this.voiceReminder = voiceReminder;
	}

	public Integer getVibrateReminder() {
		return vibrateReminder;
	}

	public void setVibrateReminder(Integer vibrateReminder) {
		this.vibrateReminder = vibrateReminder;
	}

	public String getConfigContent() {
		return configContent;
	}

	public void setConfigContent(String configContent) {
		this.configContent = configContent;
	}

	public String getStartPushTime() {
		return startPushTime;
	}

	public void setStartPushTime(String startPushTime) {
		this.startPushTime = startPushTime;
	}

	public String getEndPushTime() {
		return endPushTime;
	}

	public void setEndPushTime(String endPushTime) {
		this.endPushTime = endPushTime;
	}
}
