package com.rentedex.apps.m1.meeting.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 会议回执状态
 */
public class MMeetingReplySate extends MBaseVO {

	/**
	 * 回执的ID
	 */
	private long replyId;

	/**
	 * A String here, while MMeetingReply keeps feedbackFlag as an int; nothing converts between
	 * them. The spelling is part of the accessor names.
	 */
	private String feebackFlag;
	/**
	 *  回执人名称
	 */
	private String replyName;
	
	/**
	 * 获取回执ID
	 * @return
	 */
	public long getReplyId() {
		return replyId;
	}

	/**
	 * 设置回执ID
	 * @param replyId
	 */
	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}

	/**
	 * 获取回执标识
	 * @return
	 */
	public String getFeebackFlag() {
		return feebackFlag;
	}

	/**
	 * 设置回执标识
	 * @param feebackFlag
	 */
	public void setFeebackFlag(String feebackFlag) {
		this.feebackFlag = feebackFlag;
	}

	/**
	 * 获取回复人名
	 * @return
	 */
	public String getReplyName() {
		return replyName;
	}

	/**
	 * 设置回复人名
	 * 
	 * @param replyName
	 */
	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	
}
