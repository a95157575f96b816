/*
 * Carries one show post, extending BasePO and setting its inherited id in its argument
 * constructors: the owning showbar id, creator and account ids, creation time, text content, like,
 * image and comment counters, settop time, status, create source, publish location and at-mention
 * info. settopTime starts at ShowConstants.DEFAULT_TIME. The constructors fill either just the id
 * or every field but atInfo, which only its setter assigns.
 */
package com.rentedex.apps.show.po;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class ShowpostInfo extends BasePO {

	private static final long serialVersionUID = 5089336584313934949L;
	/**
	 * 删除Show帖的状态，0为已删除状态
	 * 	
	 */
	public static final Integer DELETE_STATUS = 0;
	private Long showbarId;
	private Long createUserId;
	private Long accountId;
	private Date createTime;
	private String content;
	private Integer likeNum;
	private Integer imgNum;
	private Integer commentNum;
	/**
	 * The default comes from ShowConstants and is shared by reference with every instance that
	 * keeps it; the thirteen-argument constructor overwrites it, even with null.
	 */
	private Date settopTime = ShowConstants.DEFAULT_TIME;
	/**
	 * Null unless set, since no default is given; only the thirteen-argument constructor and
	 * setStatus assign it.
	 */
	private Integer status;
	private Integer createFrom;
	/**
	 * 发帖位置
	 */
	private String publishLocation;
	
	/**
	 * @提及信息
	 */
	private String atInfo;
	
	public ShowpostInfo() {
		super();
	}
	/**
	 * Only id is set; the other fields stay null and settopTime keeps its default.
	 */
	public ShowpostInfo(Long id){
		super();
		this.id = id;
	}
	
	
	/**
	 * Sets every field except atInfo, which stays null until setAtInfo is called.
	 */
	public ShowpostInfo(Long id, Long showbarId, Long createUserId,
			Long accountId, Date createTime, String content, Integer likeNum,
			Integer imgNum, Integer commentNum, Date settopTime,
			Integer status, Integer createFrom, String publishLocation) {
		super();
		this.id = id;
		this.showbarId = showbarId;
		this.createUserId = createUserId;
		this.accountId = accountId;
		this.createTime = createTime;
		this.content = content;
		this.likeNum = likeNum;
		this.imgNum = imgNum;
		this.commentNum = commentNum;
		this.settopTime = settopTime;
		this.status = status;
		this.createFrom = createFrom;
		this.publishLocation = publishLocation;
	}
	public String getAtInfo() {
		return atInfo;
	}
	/**
	 * No constructor sets atInfo, so this setter is its only source.
	 */
	public void setAtInfo(String atInfo) {
		this.atInfo = atInfo;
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
	public String getPublishLocation() {
		return publishLocation;
	}
	public void setPublishLocation(String publishLocation) {
		this.publishLocation = publishLocation;
	}
	
}
