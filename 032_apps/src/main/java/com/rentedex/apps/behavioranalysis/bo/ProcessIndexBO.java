/*
 * Holds one user's workflow figures, as returned by getProcessIndex and getProcessIndexPlus:
 * counts started and handled, an average handling time, a rank, countNum, praise counts given and
 * received, and a template name.
 */
package com.rentedex.apps.behavioranalysis.bo;

import java.io.Serializable;

public class ProcessIndexBO implements Serializable {
	/**
	 * userId is a Long and starts null, while the int counts below start at 0, so an unset count
	 * cannot be told apart from a real zero.
	 */
	private Long userId;//用户id
	private int sendNum;//发起量
	private int handNum;//经办量
	/**
	 * Kept as text, so its format and unit come from whoever sets it.
	 */
	private String avgHandleTime;//平均处理时长
	private int rank;//普通排名
	private int countNum;//流程环节距离合计
	private int receivePraiseNum;//收到点赞数量
	private int praiseNum;//点赞数量
	private String templeteName;//模板名称
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public int getSendNum() {
		return sendNum;
	}
	public void setSendNum(int sendNum) {
		this.sendNum = sendNum;
	}
	public int getHandNum() {
		return handNum;
	}
	public void setHandNum(int handNum) {
		this.handNum = handNum;
	}
	public String getAvgHandleTime() {
		return avgHandleTime;
	}
	public void setAvgHandleTime(String avgHandleTime) {
		this.avgHandleTime = avgHandleTime;
	}
	public String getTempleteName() {
		return templeteName;
	}
	public void setTempleteName(String templeteName) {
		this.templeteName = templeteName;
	}
	public int getReceivePraiseNum() {
		return receivePraiseNum;
	}
	public void setReceivePraiseNum(int receivePraiseNum) {
		this.receivePraiseNum = receivePraiseNum;
	}
	public int getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}
	public int getCountNum() {
		return countNum;
	}
	public void setCountNum(int countNum) {
		this.countNum = countNum;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getRank() {
		return rank;
	}
	
	
}
