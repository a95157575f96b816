package com.rentedex.apps.u8.vo;

import java.util.Date;

/**
 * U8中的一条待办任务。
 */
public class U8Pending {

	private String title;
	private String senderName;
	private Date sendeDate;
	private Date receiveDate;
	/** 已发出的整天数 */
	private int dateLine;
	private String type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public Date getSendeDate() {
		return sendeDate;
	}

	public void setSendeDate(Date sendeDate) {
		this.sendeDate = sendeDate;
	}

	public Date getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(Date receiveDate) {
		this.receiveDate = receiveDate;
	}

	public int getDateLine() {
		return dateLine;
	}

	public void setDateLine(int dateLine) {
		this.dateLine = dateLine;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
