/*
 * Serializable record for one search hit, with nine String fields that each have a plain getter
 * and setter and no checks, so any field may be null. Dates and the attachment flag are strings
 * too, so their format is whatever the caller sets.
 */
package com.rentedex.apps.index.vo;

import java.io.Serializable;

public class SearchResultTable implements Serializable {

  /**
   * A fixed serialVersionUID keeps streams written earlier readable after recompiling; changing it
   * breaks reading those streams.
   */
  private static final long serialVersionUID = -1126581782939206319L;

  private String title;
  
  private String content;

  private String createDate;

  private String startMember;
  
  private String docPath;
  
  private String appType;
  
  private String linkId;

  /**
   * Kept as a String rather than a boolean, so its values are whatever the filler sets.
   */
  private String isHasAttachment;

  private String accessoryNames;

public String getIsHasAttachment() {
	return isHasAttachment;
}

public void setIsHasAttachment(String isHasAttachment) {
	this.isHasAttachment = isHasAttachment;
}

public String getContent() {
	return content;
}

public void setContent(String content) {
	this.content = content;
}

public String getDocPath() {
	return docPath;
}

public void setDocPath(String docPath) {
	this.docPath = docPath;
}

public String getStartMember() {
	return startMember;
}

public void setStartMember(String startMember) {
	this.startMember = startMember;
}

public String getTitle() {
	return title;
}

public void setTitle(String title) {
	this.title = title;
}

public String getCreateDate() {
	return createDate;
}

public void setCreateDate(String createDate) {
	this.createDate = createDate;
}

public String getAppType() {
	return appType;
}

public void setAppType(String appType) {
	this.appType = appType;
}

public String getLinkId() {
	return linkId;
}

public void setLinkId(String linkId) {
	this.linkId = linkId;
}

public String getAccessoryNames() {
	return accessoryNames;
}

public void setAccessoryNames(String accessoryNames) {
	this.accessoryNames = accessoryNames;
}

  
}
