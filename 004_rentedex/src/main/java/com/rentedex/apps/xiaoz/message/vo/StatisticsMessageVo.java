/*
 * Message value object that extends MessageBaseVo with statistics fields and navigation
 * parameters; every count, the average handling time and the rank are held as strings, so this
 * class does no parsing or arithmetic on them and stores whatever text the setters receive.
 */
package com.rentedex.apps.xiaoz.message.vo;

public class StatisticsMessageVo extends MessageBaseVo {

	private String sendNum;
	private String handNum;
	private String shareNum;
	private String avgHandleTime;
	private String processRank;
	/**
	 * Untyped, in the same way as the goto parameters on the item and forward view objects.
	 */
	private Object gotoParams;

	public String getSendNum() {
		return sendNum;
	}

	public void setSendNum(String sendNum) {
		this.sendNum = sendNum;
	}

	public String getHandNum() {
		return handNum;
	}

	public void setHandNum(String handNum) {
		this.handNum = handNum;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public String getAvgHandleTime() {
		return avgHandleTime;
	}

	public void setAvgHandleTime(String avgHandleTime) {
		this.avgHandleTime = avgHandleTime;
	}

	public String getProcessRank() {
		return processRank;
	}

	public void setProcessRank(String processRank) {
		this.processRank = processRank;
	}

	public Object getGotoParams() {
		return gotoParams;
	}

	public void setGotoParams(Object gotoParams) {
		this.gotoParams = gotoParams;
	}
}
