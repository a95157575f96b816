/*
 * Carries one show post for display. It holds the creator's id, name and avatar URL, the content,
 * attached ShowImage objects, comment and like counts, and a liker-name string. It also holds the
 * publish time and address as preformatted strings, the owning showbar's id, name and hot and top
 * flags, at-info, and several permission and like flags. The class computes nothing: every value
 * except randomId comes from callers through setters. A new object starts with null references, a
 * zero id and false flags.
 */
package com.rentedex.apps.show.vo;

import com.rentedex.apps.show.po.ShowImage;
import com.rentedex.ctp.util.UUIDLong;

import java.util.List;

public class ShowpostVO {

	/**
	 * Drawn from UUIDLong.longUUID() when the object is created. It has no setter, so it stays
	 * fixed for the object's lifetime, unlike id, which is a primitive that reads 0 until setId is
	 * called.
	 */
	private long randomId = UUIDLong.longUUID();	
	
	private long id;
	
	private Long createUserId;
	
	private String createUserPicUrl;
	
	private String createUserName;
	
	/**
	 * Null until setImageList is called; no empty list is created by default, so readers must
	 * handle null.
	 */
	private List<ShowImage> imageList;
	
	private String content;
	
	/**
	 * The counts are boxed Integers and stay null, not 0, when a caller never sets them.
	 */
	private Integer commentNum;
	
	private Integer likeNum;

	private String likeNames;
	
	/**
	 * Time and address arrive already as strings; any formatting is done by whoever calls the
	 * setter.
	 */
	private String showpostPubTime;
	
	private String showpostPubAddress;
	
	private boolean canSetTop;
	
	private boolean canDelete;
	
	private boolean setTop;

	private boolean canTransfer;
	
	private boolean like;
	
	private Long showbarId;
	
	private String showbarName;

	private boolean showbarHot;
	
	private boolean showbarTop;
	
	private String atInfo;

	public String getAtInfo() {
		return atInfo;
	}

	public void setAtInfo(String atInfo) {
		this.atInfo = atInfo;
	}
	
	public ShowpostVO() {
		
	}
	
	public long getRandomId() {
		return randomId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserPicUrl() {
		return createUserPicUrl;
	}

	public void setCreateUserPicUrl(String createUserPicUrl) {
		this.createUserPicUrl = createUserPicUrl;
	}

	public List<ShowImage> getImageList() {
		return imageList;
	}

	public void setImageList(List<ShowImage> imageList) {
		this.imageList = imageList;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	public Integer getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(Integer likeNum) {
		this.likeNum = likeNum;
	}
	
	public String getLikeNames() {
		return likeNames;
	}

	public void setLikeNames(String likeNames) {
		this.likeNames = likeNames;
	}

	public String getShowpostPubTime() {
		return showpostPubTime;
	}

	public void setShowpostPubTime(String showpostPubTime) {
		this.showpostPubTime = showpostPubTime;
	}

	public String getShowpostPubAddress() {
		return showpostPubAddress;
	}

	public void setShowpostPubAddress(String showpostPubAddress) {
		this.showpostPubAddress = showpostPubAddress;
	}

	/**
	 * Boolean accessors in this class mix the get prefix (this one, getCanDelete, getSetTop,
	 * getLike) with the is prefix (isShowbarHot, isShowbarTop, isCanTransfer). Callers must use
	 * whichever prefix each flag was given here.
	 */
	public boolean getCanSetTop() {
		return canSetTop;
	}

	public void setCanSetTop(boolean canSetTop) {
		this.canSetTop = canSetTop;
	}

	public boolean getCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public boolean getSetTop() {
		return setTop;
	}

	public void setSetTop(boolean setTop) {
		this.setTop = setTop;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	
	public Long getShowbarId() {
		return showbarId;
	}

	public void setShowbarId(Long showbarId) {
		this.showbarId = showbarId;
	}
	
	public String getShowbarName() {
		return showbarName;
	}

	public void setShowbarName(String showbarName) {
		this.showbarName = showbarName;
	}

	public boolean getLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public boolean isShowbarHot() {
		return showbarHot;
	}

	public void setShowbarHot(boolean showbarHot) {
		this.showbarHot = showbarHot;
	}

	public boolean isShowbarTop() {
		return showbarTop;
	}

	public void setShowbarTop(boolean showbarTop) {
		this.showbarTop = showbarTop;
	}

	public boolean isCanTransfer() {
		return canTransfer;
	}

	public void setCanTransfer(boolean canTransfer) {
		this.canTransfer = canTransfer;
	}

}
