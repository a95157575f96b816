/*
 * Carries one person's forum and photo-activity figures as returned by getBBSAndShowIndex, with
 * plain getters and setters and no logic of its own.
 */
package com.rentedex.apps.behavioranalysis.bo;

import java.io.Serializable;

public class BBSAndShowIndexBO implements Serializable {

	/**
	 * The int counts start at 0 and the two names at null, so a value that is never set reads as
	 * zero or null.
	 */
	private int replyNum;//在bbs中的回复数量
	private int bbsSendNum;//在bbs中的发表的电子公告数量
	private String bbsName;//回复电子公告发表的版块名
	private int showPicNum;//获取的印象照片数量
	private String showName;//发表照片的活动名称
	public int getReplyNum() {
		return replyNum;
	}
	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}
	public int getBbsSendNum() {
		return bbsSendNum;
	}
	public void setBbsSendNum(int bbsSendNum) {
		this.bbsSendNum = bbsSendNum;
	}
	public String getBbsName() {
		return bbsName;
	}
	public void setBbsName(String bbsName) {
		this.bbsName = bbsName;
	}
	public int getShowPicNum() {
		return showPicNum;
	}
	public void setShowPicNum(int showPicNum) {
		this.showPicNum = showPicNum;
	}
	public String getShowName() {
		return showName;
	}
	public void setShowName(String showName) {
		this.showName = showName;
	}
	
	
}
