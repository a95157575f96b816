package com.rentedex.apps.show.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A comment on a post, or a reply to a comment (its first comment is rootId, the one it answers pId; 0 for a comment on the post itself).
 */
public class ShowComment extends BasePO {

	private static final long serialVersionUID = 1L;

	/** the post commented on */
	private Long showPostId;
	/** the member who wrote it */
	private Long replyId;
	/** the member answered */
	private Long replyToId;
	/** where it was written (CreateFrom) */
	private String replyType;
	private Long pId;
	private Long rootId;
	private String content;
	/** the members it mentions */
	private String atInfo;
	private Date createTime;

	public Long getShowPostId() {
		return showPostId;
	}

	public void setShowPostId(Long showPostId) {
		this.showPostId = showPostId;
	}

	public Long getReplyId() {
		return replyId;
	}

	public void setReplyId(Long replyId) {
		this.replyId = replyId;
	}

	public Long getReplyToId() {
		return replyToId;
	}

	public void setReplyToId(Long replyToId) {
		this.replyToId = replyToId;
	}

	public String getReplyType() {
		return replyType;
	}

	public void setReplyType(String replyType) {
		this.replyType = replyType;
	}

	public Long getpId() {
		return pId;
	}

	public void setpId(Long pId) {
		this.pId = pId;
	}

	public Long getRootId() {
		return rootId;
	}

	public void setRootId(Long rootId) {
		this.rootId = rootId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAtInfo() {
		return atInfo;
	}

	public void setAtInfo(String atInfo) {
		this.atInfo = atInfo;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
