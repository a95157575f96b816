/*
 * Holds one row of a task's change log as a page shows it: the operator's name, the operation time
 * as a month-day string and an hour-minute string, the displayed text, and an optional list of
 * further lines grouped under this row. TaskLogManagerImpl fills it when it builds display rows.
 */
package com.rentedex.apps.taskmanage.log.bo;

import java.util.List;

/**
 * 修改日志（页面展示）
 */
public class LogBean {
	
	/**
	 * 操作人名称
	 */
	private String memberName;
	/** 
	 *	操作时间(月日，如10月12日)
	 */
	private String MYDate;
	/** 
	 *	操作时间(时分，如 12:31)
	 */
	private String HMDate;
	/**
	 * 操作内容
	 */
	private String content;

	/**
	 * 内容多层级，第二层展示的内容，当前层级保存后一层内容
	 */
	private List<String> logContentNode;
	
	public List<String> getLogContentNode() {
		return logContentNode;
	}
	/**
	 * The list is stored as given, with no copy. The manager passes in either a fresh copy or, for
	 * the last group, its own working list.
	 */
	public void setLogContentNode(List<String> logNodeBean) {
		this.logContentNode = logNodeBean;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getMYDate() {
		return MYDate;
	}
	public void setMYDate(String mYDate) {
		MYDate = mYDate;
	}
	public String getHMDate() {
		return HMDate;
	}
	public void setHMDate(String hMDate) {
		HMDate = hMDate;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
