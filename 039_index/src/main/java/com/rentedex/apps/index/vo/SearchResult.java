/*
 * Holds one search hit as a serializable bean, with nearly every value kept as text and read or
 * written through plain getters and setters. Only three members do more than copy a field:
 * getStartMemberIdLong turns the stored id text into a number, addExtendProperties adds entries to
 * a map created with the object, and getExtendProperties hands out that same map. Fields left
 * unset stay null, except the few given starting values below. No method checks or links one field
 * to another, so callers fill in whichever fields suit the hit.
 */
package com.rentedex.apps.index.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SearchResult implements Serializable {
	
	/**
	 * Fixed stream id for Java serialization; changing it makes instances serialized under the old
	 * value fail to deserialize.
	 */
	private static final long serialVersionUID = -6236136844494494070L;

	private String id;
	
	private String title;
	
	private String summary;
	
	private String opinionSummary;
	
	private String commentSummary;
	
	private String accessorySummary;
	
	private String contentType;
	
	private String appType;
	
	private String appTypeStr;

	private String createDate;
	
	private String linkId; 
	
	/**
	 * Starts at 1 rather than the int default of 0, so a hit whose level is never set still
	 * reports 1.
	 */
	private int importantLevel=1;
	
	private String score;
	
	private String startMember;
	
	private String startMemberId;
	
	/**
	 * Kept as the text "true" rather than a boolean; a caller that never sets it reads "true", and
	 * any other string given to the setter is passed through unchanged.
	 */
	private String showMember = "true";
	
	private String docPath;
	
	private String fileId;
	
	private String typeId;
	
	
	private String officePhoto;
	
	private String telePhoto;
	
	private String deptName;
	
	private String postName;
	
	private String level;
	
	private String email;
	
	private String memo;
	
	private String picturePath;
	
	private String folderId;
	
	private String createDateFile;
	
	private String changeTime;
	
	private String fileSize;
	
	private String docType;

	private String isHasAttachment;
	
	private String accessoryNames;
	
	/**
	 * Created with the object so addExtendProperties can put entries without a null check and
	 * getExtendProperties never returns null; no setter replaces this map.
	 */
	private Map<String,String> extendProperties=new HashMap<String,String>();
	
	/**
	 * Plain boolean, so it reads false until setShowIndexSummary is called.
	 */
	private boolean showIndexSummary; 
    
	public String getOfficePhoto() {
		return officePhoto;
	}

	public void setOfficePhoto(String officePhoto) {
		this.officePhoto = officePhoto;
	}

	public String getTelePhoto() {
		return telePhoto;
	}

	public void setTelePhoto(String telePhoto) {
		this.telePhoto = telePhoto;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getCreateDateFile() {
		return createDateFile;
	}

	public void setCreateDateFile(String createDateFile) {
		this.createDateFile = createDateFile;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getDocPath() {
		return docPath;
	}

	public void setDocPath(String docPath) {
		this.docPath = docPath;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public String getIsHasAttachment() {
		return isHasAttachment;
	}

	public void setIsHasAttachment(String isHasAttachment) {
		this.isHasAttachment = isHasAttachment;
	}

	public String getStartMemberId() {
		return startMemberId;
	}
	
	/**
	 * Returns 0L when the stored text is null, empty or only whitespace; otherwise parses it, so
	 * "1024" gives 1024L, while text such as "12a", " 12" with a leading space, or a number beyond
	 * the long range throws NumberFormatException.
	 */
	public Long getStartMemberIdLong(){
		String _startMemberId = this.getStartMemberId();
		if(!StringUtils.isBlank(_startMemberId)){
			return Long.parseLong(_startMemberId);
		}
		return 0L;
	}

	public void setStartMemberId(String startMemberId) {
		this.startMemberId = startMemberId;
	}

	public String getStartMember() {
		return startMember;
	}

	public void setStartMember(String startMember) {
		this.startMember = startMember;
	}
	
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getImportantLevel() {
		return importantLevel;
	}

	public void setImportantLevel(int importantLevel) {
		this.importantLevel = importantLevel;
	}

	

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getAccessorySummary() {
		return accessorySummary;
	}

	public void setAccessorySummary(String accessorySummary) {
		this.accessorySummary = accessorySummary;
	}

	public String getCommentSummary() {
		return commentSummary;
	}

	public void setCommentSummary(String commentSummary) {
		this.commentSummary = commentSummary;
	}

	public String getOpinionSummary() {
		return opinionSummary;
	}

	public void setOpinionSummary(String opinionSummary) {
		this.opinionSummary = opinionSummary;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public String getAppTypeStr() {
		return appTypeStr;
	}

	public void setAppTypeStr(String appTypeStr) {
		this.appTypeStr = appTypeStr;
	}
	
	public String getShowMember() {
		return showMember;
	}

	public void setShowMember(String showMember) {
		this.showMember = showMember;
	}

	public String getAccessoryNames() {
		return accessoryNames;
	}

	public void setAccessoryNames(String accessoryNames) {
		this.accessoryNames = accessoryNames;
	}

	/**
	 * Returns the live map itself, so entries a caller adds or removes show up in this object and
	 * in later calls.
	 */
	public Map<String, String> getExtendProperties() {
		return extendProperties;
	}

	 
	/**
	 * Uses HashMap.put, so a repeated field name replaces the earlier value, and HashMap accepts a
	 * null key or null value.
	 */
	public void addExtendProperties(String field, String value) {
		this.extendProperties.put(field, value);
	}

	public boolean isShowIndexSummary() {
		return showIndexSummary;
	}

	public void setShowIndexSummary(boolean showIndexSummary) {
		this.showIndexSummary = showIndexSummary;
	}

}
