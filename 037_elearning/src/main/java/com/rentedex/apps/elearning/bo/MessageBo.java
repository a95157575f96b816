package com.rentedex.apps.elearning.bo;

import java.util.List;
import java.util.Map;

/**
 * 魔学院推送的消息(解密后):事件类型、接收人登录名、标题、链接(pc、h5)
 */
public class MessageBo {

	private String eventType;
	private List<String> userid;
	private String title;
	private Map linkUrl;

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public List<String> getUserid() {
		return userid;
	}

	public void setUserid(List<String> userid) {
		this.userid = userid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Map getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(Map linkUrl) {
		this.linkUrl = linkUrl;
	}
}
