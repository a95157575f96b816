/*
 * Holds one row of the work efficiency table as plain text: subject, sender, creation time,
 * finished flag, handler, and several time and duration values. Every value, the flag and
 * durations included, is a String that callers format before setting, and no getter parses,
 * converts or checks it.
 */
package com.rentedex.apps.performanceReport.vo;

/**
 * 工作效率分析的表格
 *
 */
public class WorkStateDetail {

	
	private String subject;
	private String sender;
	private String createTime;
	/**
	 * Kept as a String rather than a boolean, so whatever text the producer writes, or null,
	 * reaches the table unchanged.
	 */
	private String isfinished;
	private String hander;
	private String completeTime;//办理完成时间
	/**
	 * This duration, like runWorkTime and dealline, is stored as formatted text, so nothing here
	 * does arithmetic on it or orders rows by its value.
	 */
	private String overWorkTime;//办理耗时 
	private String processDate;//处理日期
	private String receviewTime;//待办时间
	private String runWorkTime;//在办时间
	private String dealline;//期限耗时
	
	
	public String getProcessDate() {
		return processDate;
	}
	public void setProcessDate(String processDate) {
		this.processDate = processDate;
	}
	public String getOverWorkTime() {
		return overWorkTime;
	}
	public void setOverWorkTime(String overWorkTime) {
		this.overWorkTime = overWorkTime;
	}
	public String getCompleteTime() {
		return completeTime;
	}
	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getIsfinished() {
		return isfinished;
	}
	public void setIsfinished(String isfinished) {
		this.isfinished = isfinished;
	}
	public String getHander() {
		return hander;
	}
	public void setHander(String hander) {
		this.hander = hander;
	}

	public String getReceviewTime() {
		return receviewTime;
	}

	public void setReceviewTime(String receviewTime) {
		this.receviewTime = receviewTime;
	}

	public String getRunWorkTime() {
		return runWorkTime;
	}

	public void setRunWorkTime(String runWorkTime) {
		this.runWorkTime = runWorkTime;
	}

	public String getDealline() {
		return dealline;
	}

	public void setDealline(String dealline) {
		this.dealline = dealline;
	}
	
}
