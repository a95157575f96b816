package com.rentedex.apps.info.bo;

import com.rentedex.apps.info.po.InfoOpinion;

//信息附言/意见的保存参数：意见本身、信息标题、是否给处理人发消息
public class InfoOpinionBO {

	private InfoOpinion opinion;

	private String subject;

	private Boolean isSendMessage = Boolean.FALSE;

	public InfoOpinion getOpinion() {
		return opinion;
	}

	public void setOpinion(InfoOpinion opinion) {
		this.opinion = opinion;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Boolean getIsSendMessage() {
		return isSendMessage;
	}

	public void setIsSendMessage(Boolean isSendMessage) {
		this.isSendMessage = isSendMessage;
	}
}
