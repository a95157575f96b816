package com.rentedex.apps.cip.base.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * The details of a logged message: the log's own fields, the interface it went through and the
 * values it carried.
 */
public class MessageInfoVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String action;
	private String logDetail;
	private Date createDate;
	private String isMessage;
	private String messagePonit;
	private Long interfaceId;
	private String interfaceName;
	private String paramValue;
	private String messageData;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getLogDetail() {
		return logDetail;
	}

	public void setLogDetail(String logDetail) {
		this.logDetail = logDetail;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getIsMessage() {
		return isMessage;
	}

	public void setIsMessage(String isMessage) {
		this.isMessage = isMessage;
	}

	public String getMessagePonit() {
		return messagePonit;
	}

	public void setMessagePonit(String messagePonit) {
		this.messagePonit = messagePonit;
	}

	public Long getInterfaceId() {
		return interfaceId;
	}

	public void setInterfaceId(Long interfaceId) {
		this.interfaceId = interfaceId;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	public String getMessageData() {
		return messageData;
	}

	public void setMessageData(String messageData) {
		this.messageData = messageData;
	}
}
