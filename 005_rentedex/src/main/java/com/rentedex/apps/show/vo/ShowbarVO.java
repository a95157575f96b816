/*
 * Carries one showbar's summary for display: its name, the creator's id, name and picture URL, the
 * view, comment, like and image counts, a cover picture id, image ids kept as strings, and a set
 * of permission and top flags. Counts and boxed ids stay null, and flags stay false, until callers
 * set them. The image list is created with the object and never replaced, since it has no setter
 * and grows only through addImage.
 */
package com.rentedex.apps.show.vo;

import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.List;

public class ShowbarVO {

	private long id;

	/**
	 * Each new instance draws its own value from UUIDLong.longUUID(), independent of id, which
	 * stays 0 until setId is called. setRandomId can override it.
	 */
	private long randomId = UUIDLong.longUUID();
	
	private String showbarName;

	private String createUserPicUrl;

	private Long createUserId;

	private String createUserName;

	private Integer viewNum;

	private Integer commentNum;

	private Integer likeNum;

	private Integer imgNum;

	/**
	 * Held as a Long id, while imageList keeps image ids as strings.
	 */
	private Long coverPicture;
	
	private List<String> imageList = new ArrayList<String>();

	private boolean cancreateShowpost;

	private boolean canSetTop;

	private boolean canEdit;

	private boolean canDelete;

	private boolean canHandover;

	private boolean setTop;

	public ShowbarVO() {

	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public long getRandomId() {
		return randomId;
	}
	public void setRandomId(long randomId) {
		this.randomId = randomId;
	}

	public String getShowbarName() {
		return showbarName;
	}

	public void setShowbarName(String showbarName) {
		this.showbarName = showbarName;
	}

	public String getCreateUserPicUrl() {
		return createUserPicUrl;
	}

	public void setCreateUserPicUrl(String createUserPicUrl) {
		this.createUserPicUrl = createUserPicUrl;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public Integer getViewNum() {
		return viewNum;
	}

	public void setViewNum(Integer viewNum) {
		this.viewNum = viewNum;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	public Integer getImgNum() {
		return imgNum;
	}

	public void setImgNum(Integer imgNum) {
		this.imgNum = imgNum;
	}

	public Integer getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(Integer likeNum) {
		this.likeNum = likeNum;
	}

	public Long getCoverPicture() {
		return coverPicture;
	}

	public void setCoverPicture(Long coverPicture) {
		this.coverPicture = coverPicture;
	}
	
	public boolean isCancreateShowpost() {
		return cancreateShowpost;
	}

	public void setCancreateShowpost(boolean cancreateShowpost) {
		this.cancreateShowpost = cancreateShowpost;
	}

	public boolean getCanSetTop() {
		return canSetTop;
	}

	public void setCanSetTop(boolean canSetTop) {
		this.canSetTop = canSetTop;
	}

	public boolean getCanEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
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

	public List<String> getImageList() {
		return imageList;
	}

	/**
	 * Stores the Long id as text via String.valueOf(Object). For example, addImage(42L) appends
	 * "42", and a null id appends the four-character string "null".
	 */
	public void addImage(Long imgId){
		imageList.add(String.valueOf(imgId));
	}

	/**
	 * Two accessors return the same canHandover field, one named as a plain query and one in
	 * getter form.
	 */
	public boolean canHandover() {
		return canHandover;
	}

	public boolean getCanHandover() {
		return canHandover;
	}

	public void setCanHandover(boolean canHandover) {
		this.canHandover = canHandover;
	}

}
