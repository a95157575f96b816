/*
 * Plain string holder for one content record bound for a website push, filled through its setters
 * and read back by PushUtil.createXMLString, which escapes each field into the pushed XML message;
 * every value, dates included, is kept as a String and passes through as text.
 */
package com.rentedex.apps.websiteIntegrate.po;

public class PushPO {
	/** 内容ID */
	private String content_id;
	/** 内容标题 */
	private String content_title;
	/** 内容作者 */
	private String content_author;
	/** 关键字*/
	private String content_keywords=null;
	/** 创建人姓名*/
	private String creater;
	/** 创建时间*/
	private String creation_date;
	/** 修改者姓名 */
	private String mender;
	/** 修改时间*/
	private String modified_date;
	/** 内容属性*/
	private String content_property;
	/** 文档的其他属性值：发布单位*/
	private String publishScope;
	/** 文档的其他属性值：发布部门*/
	private String publishDepartmentName;
	public String getContent_id() {
		return content_id;
	}
	public void setContent_id(String contentId) {
		content_id = contentId;
	}
	public String getContent_title() {
		return content_title;
	}
	public void setContent_title(String contentTitle) {
		content_title = contentTitle;
	}
	public String getContent_author() {
		return content_author;
	}
	public void setContent_author(String contentAuthor) {
		content_author = contentAuthor;
	}
	/**
	 * Returns null unless a setter supplied a value; createXMLString treats null here as "no
	 * keywords" and writes a fixed placeholder instead.
	 */
	public String getContent_keywords() {
		return content_keywords;
	}
	public void setContent_keywords(String contentKeywords) {
		content_keywords = contentKeywords;
	}
	public String getCreater() {
		return creater;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public String getCreation_date() {
		return creation_date;
	}
	public void setCreation_date(String creationDate) {
		creation_date = creationDate;
	}
	public String getMender() {
		return mender;
	}
	public void setMender(String mender) {
		this.mender = mender;
	}
	public String getModified_date() {
		return modified_date;
	}
	public void setModified_date(String modifiedDate) {
		modified_date = modifiedDate;
	}
	/**
	 * Holds markup content, which createXMLString passes through contentXmlString rather than
	 * escapeXml, so editor association links are stripped before escaping; a null value makes that
	 * call throw.
	 */
	public String getContent_property() {
		return content_property;
	}
	public void setContent_property(String contentProperty) {
		content_property = contentProperty;
	}
	/**
	 * Emitted as the value of the first expand element, under the fixed name for the publishing
	 * unit.
	 */
	public String getPublishScope() {
		return publishScope;
	}
	public void setPublishScope(String publishScope) {
		this.publishScope = publishScope;
	}
	/**
	 * Emitted as the value of the second expand element, under the fixed name for the publishing
	 * department.
	 */
	public String getPublishDepartmentName() {
		return publishDepartmentName;
	}
	public void setPublishDepartmentName(String publishDepartmentName) {
		this.publishDepartmentName = publishDepartmentName;
	}
}
