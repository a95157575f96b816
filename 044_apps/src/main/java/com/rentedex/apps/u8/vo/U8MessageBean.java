package com.rentedex.apps.u8.vo;

import java.util.Date;

/**
 * 来自U8（或ALL-IN-ONE）的一条消息或预警。
 */
public class U8MessageBean {

	private String primarykey;
	private String productcode;
	private String title;
	private String content;
	private String sender;
	private String receiver;
	/** ALL-IN-ONE 消息中原样的发送时间 */
	private String sendDate;
	private Date senddate;
	private String msgtype;
	/** 是否已阅：1 已阅，0 未阅 */
	private String msgstate;
	private String command;

	public String getPrimarykey() {
		return primarykey;
	}

	public void setPrimarykey(String primarykey) {
		this.primarykey = primarykey;
	}

	public String getProductcode() {
		return productcode;
	}

	public void setProductcode(String productcode) {
		this.productcode = productcode;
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

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public Date getSenddate() {
		return senddate;
	}

	public void setSenddate(Date senddate) {
		this.senddate = senddate;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getMsgstate() {
		return msgstate;
	}

	public void setMsgstate(String msgstate) {
		this.msgstate = msgstate;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}
}
