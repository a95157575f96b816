package com.rentedex.apps.info.bo;

import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.content.CtpContentAll;

/**
 * 发送信息的业务对象：发送者、信息、发送人的事项、流程的选择、跟踪、正文和附言
 */
public class InfoCommonBO {

	/** 发送者(空时为当前用户) */
	private User currentUser;
	/** 信息 */
	private InfoSummary summary;
	/** 发送人的事项 */
	private CtpAffair senderAffair;
	/** 当前事项的id(没有发送人事项时用它) */
	private Long currentAffairId;
	/** 当前流程的id(回退后重发时关联流程日志) */
	private Long currentProcessId;
	/** 调用的模板的id */
	private Long curTemId;
	/** 跟踪方式(2: 跟踪指定人) */
	private Integer trackType;
	/** 跟踪的人(逗号分隔) */
	private String trackMemberId;
	/** 正文 */
	private CtpContentAll content;
	/** 附言 */
	private Comment comment;
	/** 新流程的选择 */
	private String workflowNewflowInput;
	/** 节点选择的人 */
	private String workflowNodePeoplesInput;
	/** 节点分支的条件 */
	private String workflowNodeConditionInput;

	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	public InfoSummary getSummary() {
		return summary;
	}

	public void setSummary(InfoSummary summary) {
		this.summary = summary;
	}

	public CtpAffair getSenderAffair() {
		return senderAffair;
	}

	public void setSenderAffair(CtpAffair senderAffair) {
		this.senderAffair = senderAffair;
	}

	public Long getCurrentAffairId() {
		return currentAffairId;
	}

	public void setCurrentAffairId(Long currentAffairId) {
		this.currentAffairId = currentAffairId;
	}

	public Long getCurrentProcessId() {
		return currentProcessId;
	}

	public void setCurrentProcessId(Long currentProcessId) {
		this.currentProcessId = currentProcessId;
	}

	public Long getCurTemId() {
		return curTemId;
	}

	public void setCurTemId(Long curTemId) {
		this.curTemId = curTemId;
	}

	public Integer getTrackType() {
		return trackType;
	}

	public void setTrackType(Integer trackType) {
		this.trackType = trackType;
	}

	public String getTrackMemberId() {
		return trackMemberId;
	}

	public void setTrackMemberId(String trackMemberId) {
		this.trackMemberId = trackMemberId;
	}

	public CtpContentAll getContent() {
		return content;
	}

	public void setContent(CtpContentAll content) {
		this.content = content;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public String getWorkflowNewflowInput() {
		return workflowNewflowInput;
	}

	public void setWorkflowNewflowInput(String workflowNewflowInput) {
		this.workflowNewflowInput = workflowNewflowInput;
	}

	public String getWorkflowNodePeoplesInput() {
		return workflowNodePeoplesInput;
	}

	public void setWorkflowNodePeoplesInput(String workflowNodePeoplesInput) {
		this.workflowNodePeoplesInput = workflowNodePeoplesInput;
	}

	public String getWorkflowNodeConditionInput() {
		return workflowNodeConditionInput;
	}

	public void setWorkflowNodeConditionInput(String workflowNodeConditionInput) {
		this.workflowNodeConditionInput = workflowNodeConditionInput;
	}
}
