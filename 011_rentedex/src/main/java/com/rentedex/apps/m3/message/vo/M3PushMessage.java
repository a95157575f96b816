package com.rentedex.apps.m3.message.vo;

import java.io.Serializable;

/**
 * A message to one device of a member, as the push server gets it in a batch; the push log's screens read the logged
 * ones back in this form (status and sendDate then from the log).
 */
public class M3PushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appId;
	private String title;
	private String content;
	/** MessageEums.ReadOnlyStatus: whether the client opens it without a further sign-in. */
	private String readOnly;
	private String serverId;
	/** The id of the member's message in the message list. */
	private String userMessageId;
	private String channelId;
	private String serviceProvider;
	private String deviceId;
	private String deviceType;
	private String deviceFirm;
	private String certificateType;
	private String customerToken;
	/** The sender's member id. */
	private String sendId;
	/** The receiver's member id. */
	private String toId;
	private String sendMember;
	private String receiverMember;
	private int ring;
	private int shake;
	private String extValue;
	private String remark;
	private String sendDate;
	private int status;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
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

	public String getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(String readOnly) {
		this.readOnly = readOnly;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getUserMessageId() {
		return userMessageId;
	}

	public void setUserMessageId(String userMessageId) {
		this.userMessageId = userMessageId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getServiceProvider() {
		return serviceProvider;
	}

	public void setServiceProvider(String serviceProvider) {
		this.serviceProvider = serviceProvider;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceFirm() {
		return deviceFirm;
	}

	public void setDeviceFirm(String deviceFirm) {
		this.deviceFirm = deviceFirm;
	}

	public String getCertificateType() {
		return certificateType;
	}

	public void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}

	public String getCustomerToken() {
		return customerToken;
	}

	public void setCustomerToken(String customerToken) {
		this.customerToken = customerToken;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getSendMember() {
		return sendMember;
	}

	public void setSendMember(String sendMember) {
		this.sendMember = sendMember;
	}

	public String getReceiverMember() {
		return receiverMember;
	}

	public void setReceiverMember(String receiverMember) {
		this.receiverMember = receiverMember;
	}

	public int getRing() {
		return ring;
	}

	public void setRing(int ring) {
		this.ring = ring;
	}

	public int getShake() {
		return shake;
	}

	public void setShake(int shake) {
		this.shake = shake;
	}

	public String getExtValue() {
		return extValue;
	}

	public void setExtValue(String extValue) {
		this.extValue = extValue;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
