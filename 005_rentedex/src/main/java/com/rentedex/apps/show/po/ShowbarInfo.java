/*
 * Carries one showbar's data, extending BasePO and assigning its inherited id in each argument
 * constructor: creator and account ids, timestamps, name, dates, address, summary, counters for
 * views, likes, images and comments, a cover picture and ordering fields. Three argument
 * constructors fill growing subsets of fields, and the rest come through setters. settopTime
 * starts at ShowConstants.DEFAULT_TIME rather than null, but each constructor that takes a
 * settopTime argument replaces it, even with null. No constructor sets orderNum or orderTime, so
 * they stay null until their setters run.
 */
package com.rentedex.apps.show.po;

import com.rentedex.apps.show.ShowConstants;
import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class ShowbarInfo extends BasePO {

	private static final long serialVersionUID = 2180154441235743764L;
	private Long createUserId;
	private Long accountId;
	private Date createTime;
	/**
	 * createUserId and createTime are set by every argument constructor, while updateUserId and
	 * updateTime are set only by the two longest ones.
	 */
	private Long updateUserId;
	private Date updateTime;
	private Integer createFrom;
	private Integer status;
	private String showbarName;
	private Date startDate;
	private Date endDate;
	private String address;
	private String summary;
	/**
	 * The field initializer runs before any constructor body, so the no-argument and
	 * twelve-argument constructors keep this default while the two longer ones overwrite it.
	 */
	private Date settopTime = ShowConstants.DEFAULT_TIME;
	/**
	 * Counters are boxed Integers; an instance built by the no-argument constructor has them null,
	 * so unboxing them for arithmetic throws NullPointerException until they are set.
	 */
	private Integer viewNum;
	private Integer likeNum;
	private Integer imgNum;
	private Integer commentNum;
	private Long coverPicture;
	private Integer orderNum;
	private Long lastImageId;
	private Date orderTime;
	
	/**
	 * Leaves every field null except settopTime, which keeps its default.
	 */
	public ShowbarInfo() {
		super();
	}
	

	/**
	 * Sets the basic fields, leaving updateUserId, updateTime, startDate, endDate, address,
	 * summary, lastImageId, orderNum and orderTime null and settopTime at its default.
	 */
	public ShowbarInfo(Long id, Long createUserId, Long accountId,
			Date createTime, Integer createFrom, Integer status,
			String showbarName, Integer viewNum, Integer likeNum, Integer imgNum,
			Integer commentNum, Long coverPicture) {
		super();
		this.id = id;
		this.createUserId = createUserId;
		this.accountId = accountId;
		this.createTime = createTime;
		this.createFrom = createFrom;
		this.status = status;
		this.showbarName = showbarName;
		this.viewNum = viewNum;
		this.likeNum = likeNum;
		this.imgNum = imgNum;
		this.commentNum = commentNum;
		this.coverPicture = coverPicture;
	}
	/**
	 * Sets every field except lastImageId, orderNum and orderTime; a null settopTime argument
	 * replaces the default.
	 */
	public ShowbarInfo(Long id, Long createUserId, Long accountId,
			Date createTime, Long updateUserId, Date updateTime,
			Integer createFrom, Integer status, String showbarName,
			Date startDate, Date endDate, String address, String summary,
			Date settopTime, Integer viewNum, Integer likeNum, Integer imgNum,
			Integer commentNum, Long coverPicture) {
		super();
		this.id = id;
		this.createUserId = createUserId;
		this.accountId = accountId;
		this.createTime = createTime;
		this.updateUserId = updateUserId;
		this.updateTime = updateTime;
		this.createFrom = createFrom;
		this.status = status;
		this.showbarName = showbarName;
		this.startDate = startDate;
		this.endDate = endDate;
		this.address = address;
		this.summary = summary;
		this.settopTime = settopTime;
		this.viewNum = viewNum;
		this.likeNum = likeNum;
		this.imgNum = imgNum;
		this.commentNum = commentNum;
		this.coverPicture = coverPicture;
	}
	
	
	/**
	 * Makes the same assignments as the nineteen-argument constructor plus lastImageId, and is the
	 * only constructor that sets it.
	 */
	public ShowbarInfo(Long id, Long createUserId, Long accountId,
			Date createTime, Long updateUserId, Date updateTime,
			Integer createFrom, Integer status, String showbarName,
			Date startDate, Date endDate, String address, String summary,
			Date settopTime, Integer viewNum, Integer likeNum, Integer imgNum,
			Integer commentNum, Long coverPicture, int hotNum, Long lastImageId) {
		super();
		this.id = id;
		this.createUserId = createUserId;
		this.accountId = accountId;
		this.createTime = createTime;
		this.updateUserId = updateUserId;
		this.updateTime = updateTime;
		this.createFrom = createFrom;
		this.status = status;
		this.showbarName = showbarName;
		this.startDate = startDate;
		this.endDate = endDate;
		this.address = address;
		this.summary = summary;
		this.settopTime = settopTime;
		this.viewNum = viewNum;
		this.likeNum = likeNum;
		this.imgNum = imgNum;
		this.commentNum = commentNum;
		this.coverPicture = coverPicture;
		this.lastImageId = lastImageId;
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
	public Long getUpdateUserId() {
		return updateUserId;
	}
	public void setUpdateUserId(Long updateUserId) {
		this.updateUserId = updateUserId;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public Integer getCreateFrom() {
		return createFrom;
	}
	public void setCreateFrom(Integer createFrom) {
		this.createFrom = createFrom;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getShowbarName() {
		return showbarName;
	}
	public void setShowbarName(String showbarName) {
		this.showbarName = showbarName;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	/**
	 * Every instance still on the default shares the single Date object held in
	 * ShowConstants.DEFAULT_TIME, so calling a mutator such as setTime on the returned value
	 * changes it for all of them.
	 */
	public Date getSettopTime() {
		return settopTime;
	}
	/**
	 * Accepts null, which removes the default that the field initializer gave.
	 */
	public void setSettopTime(Date settopTime) {
		this.settopTime = settopTime;
	}
	public Integer getViewNum() {
		return viewNum;
	}
	public void setViewNum(Integer viewNum) {
		this.viewNum = viewNum;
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
	public Long getCoverPicture() {
		return coverPicture;
	}
	public void setCoverPicture(Long coverPicture) {
		this.coverPicture = coverPicture;
	}
	public Integer getOrderNum() {
		return orderNum;
	}
	/**
	 * No constructor assigns orderNum, so this setter is the only way it gets a value.
	 */
	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}
	public Long getLastImageId() {
		return lastImageId;
	}
	public void setLastImageId(Long lastImageId) {
		this.lastImageId = lastImageId;
	}
	public Date getOrderTime() {
		return orderTime;
	}
	/**
	 * Like orderNum, orderTime is never set by a constructor and stays null until this is called.
	 */
	public void setOrderTime(Date orderTime) {
		this.orderTime = orderTime;
	}
	
}
