/*
 * Holds one row of a work-day detail listing as plain strings: subject, sender, creation, flow,
 * processing and completion dates, a finished flag, the handler, work-day totals and a deadline.
 * Each value has a getter and setter pair with no conversion or checks, so any formatting of dates
 * and numbers is done by the code that fills the object.
 */
package com.rentedex.apps.workflowProcess.vo;

/**
 * 工作日明细
 */
public class WorkStateDetail {
    /**
     * 标题
     */
    private String subject;
    /**
     * 发起人
     */
    private String sender;
    /**
     * 发起日期
     */
    private String createTime;
    /**
     * 是否完成
     */
    private String isfinished;
    /**
     * 经办人
     */
    private String hander;
    /**
     * 流转时间
     */
    private String receviewTime;
    /** 完成日期 */
    private String completeTime;
    /** 处理日期 */
    private String processDate;
    /** 工作日合计 */
    private String runWorkTime;
    /** 超工作日 */
    private String overWorkTime;
	/** 处理截止时间 */
	private String dealline;
    
    /**
     * processDate is stored separately from createTime and completeTime; setting one never changes
     * another.
     */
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
    /**
     * The finished state is a String, not a boolean, so the caller decides its text.
     */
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
    /**
     * Work-day totals are kept as given; no arithmetic links runWorkTime and overWorkTime here.
     */
    public String getRunWorkTime() {
        return runWorkTime;
    }
    public void setRunWorkTime(String runWorkTime) {
        this.runWorkTime = runWorkTime;
    }
	/**
	 * The deadline is only stored and returned; nothing here compares it with processDate or
	 * completeTime.
	 */
	public String getDealline() {
		return dealline;
	}
	public void setDealline(String dealline) {
		this.dealline = dealline;
	}
    
}
