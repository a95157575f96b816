/*
 * Plain data carrier for one show post: identifiers, author and account, creation time, content,
 * engagement counts, settop time, status and creation source. Each field is read and written
 * through a getter and setter pair with no logic.
 */
package com.rentedex.apps.show.bo;

import com.rentedex.ctp.common.bo.BaseBO;

import java.util.Date;

public class ShowpostInfoBO extends BaseBO {
	/**
	 * Fixed serialization id; changing it makes instances serialized under the old id fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -925978010451669193L;

	private Long id;

	private Long showbarId ;

	private Long createUserId;

	private Long accountId;

	private Date createTime;

	private String content;

	/**
	 * Counts are boxed Integers that start as null, unlike the primitive counters in
	 * ShowoperatNumBO, so unboxing them before they are set throws NullPointerException.
	 */
	private Integer likeNum;

	private Integer imgNum;

	private Integer commentNum;

	private Date settopTime;

	/**
	 * Status and createFrom are held as raw integers; this class does no conversion to the
	 * ShowConstants enums.
	 */
	private Integer status;

	private Integer createFrom;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getShowbarId() {
		return showbarId;
	}

	public void setShowbarId(Long showbarId) {
		this.showbarId = showbarId;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(Integer likeNum) {
		this.likeNum = likeNum;
	}

	public Integer getImgNum() {
		return imgNum;
	}

	public void setImgNum(Integer imgNum) {
		this.imgNum = imgNum;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	public Date getSettopTime() {
		return settopTime;
	}

	public void setSettopTime(Date settopTime) {
		this.settopTime = settopTime;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getCreateFrom() {
		return createFrom;
	}

	public void setCreateFrom(Integer createFrom) {
		this.createFrom = createFrom;
	}
}
