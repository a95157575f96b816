package com.rentedex.apps.m3.message.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One push of a message to a member's device (or a failure of the push service), as the push log lists it.
 */
public class M3PnsMessageLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private long messageLogId;
	private Date sendDate;
	private String title;
	private String content;
	/** The sender's name. */
	private String sendMemeber;
	/** The receiver's name. */
	private String receiverMember;
	private String deviceId;
	private String channelId;
	private String deviceType;
	/** The channel that carried it: baidu, xiaomi, huawei, rongyun, M3, ... */
	private String serviceProvider;
	/** A MessageStatusEnum code. */
	private int status;
	private String remark;

	public long getMessageLogId() {
		return messageLogId;
	}

	public void setMessageLogId(long messageLogId) {
		this.messageLogId = messageLogId;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendMemeber() {
		return sendMemeber;
	}

	public void setSendMemeber(String sendMemeber) {
		this.sendMemeber = sendMemeber;
	}

	public String getReceiverMember() {
		return receiverMember;
	}

	public void setReceiverMember(String receiverMember) {
		this.receiverMember = receiverMember;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getServiceProvider() {
		return serviceProvider;
	}

	public void setServiceProvider(String serviceProvider) {
		this.serviceProvider = serviceProvider;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
