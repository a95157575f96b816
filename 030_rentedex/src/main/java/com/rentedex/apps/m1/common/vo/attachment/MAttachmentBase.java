package com.rentedex.apps.m1.common.vo.attachment;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.Date;

/**
 * What an attachment and an associated document show alike: the file's id, name, type, size and
 * dates, and the code that checks a download of it.
 */
public class MAttachmentBase extends MBaseVO {

	private static final long serialVersionUID = 1L;
	private Long identifier;
	private String name;
	private String mimeType;
	private Integer category;
	private Long size;
	private Date createDate;
	private Date modifyTime;
	private String verifyCode;

	public Long getIdentifier() {
		return identifier;
	}
	public void setIdentifier(Long identifier) {
		this.identifier = identifier;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public Integer getCategory() {
		return category;
	}
	public void setCategory(Integer category) {
		this.category = category;
	}
	public Long getSize() {
		return size;
	}
	public void setSize(Long size) {
		this.size = size;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
