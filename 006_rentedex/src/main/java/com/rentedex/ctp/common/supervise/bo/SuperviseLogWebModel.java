package com.rentedex.ctp.common.supervise.bo;

import java.util.Date;

/**
 * 督办（催办）日志的一行
 */
public class SuperviseLogWebModel {

	/** 序号 */
	private Integer number;
	/** 催办人 */
	private String senderName;
	/** 催办时间 */
	private Date sendTime;
	/** 被催办人 */
	private String receiverName;
	/** 催办内容 */
	private String content;

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
