/*
 * Holds one task log entry for display: the recorder's name, the entry date kept as two
 * preformatted strings (to the day, and to the hour and minute), the recorded content and a list
 * of content-node strings.
 */
package com.rentedex.apps.taskmanage.vo;

import java.util.List;

/**
 * 任务日志
 */
public class TaskLogVO {
	private String memberName;     // 记录者名称
	private String mYDate;      // 精确到日的日期
	private String hMDate;       // 精确到 时：分 的日期
	private String content;        // 记录内容
	private List<String> logContentNode;

	public List<String> getLogContentNode() {
		return logContentNode;
	}
	/**
	 * Keeps the list reference it is given, so later changes the caller makes to that list show up
	 * here.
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
		return mYDate;
	}
	public void setMYDate(String mYDate) {
		this.mYDate = mYDate;
	}
	public String getHMDate() {
		return hMDate;
	}
	public void setHMDate(String hMDate) {
		this.hMDate = hMDate;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
