/*
 * Plain serializable bean for the latest pending item shown with a third-party category, holding
 * its title, creation time and sender as unvalidated strings that stay null until set.
 */
package com.rentedex.apps.m3.pending.vo;

import java.io.Serializable;

public class ThirdpartyLastPending implements Serializable{
	private static final long serialVersionUID = -851730250840064127L;
	private String title;
	private String createTime;
	private String sender;
	public String getTitle() {
		return title;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getSender() {
		return sender;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}

}
