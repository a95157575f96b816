/*
 * References a related document as an attachment entry. It adds the document's source ID, its own
 * ID, a type code, the source module and flags on top of MAttachmentBase. The boxed reference and
 * subReference point at the item the link belongs to and stay null until set.
 */
package com.rentedex.apps.m1.common.vo.attachment;

public class MAssociateDocument extends MAttachmentBase{

	private long sourceID;
	private long docID;
	private int type;
	private int moduleType;
	/**
	 * False by default, so every kind of attachment is shown unless a caller narrows it to the
	 * body only.
	 */
	private boolean onlyShowContent = false;
	//为了处理公文单个附件情况
	private boolean newGovDoc = false; 
	/** The item the document is related to (the attachment's reference and subReference). */
	private Long reference;
	/**
	 * Boxed like reference, so null marks "no sub-item" rather than ID 0.
	 */
	private Long subReference;
	/**
	 * Returns null when the link has not been tied to an item.
	 */
	public Long getReference() { return reference; }
	public void setReference(Long reference) { this.reference = reference; }
	public Long getSubReference() { return subReference; }
	public void setSubReference(Long subReference) { this.subReference = subReference; }
	/**
	 * 是否只显示内容 
	 * 一些模块只需要显示正文，不需要显示常用附件比如全文检索和签批的插入附件
	 * @return
	 */
	public boolean isOnlyShowContent() {
		return onlyShowContent;
	}
	public void setOnlyShowContent(boolean onlyShowContent) {
		this.onlyShowContent = onlyShowContent;
	}
	/**获取文件来源sourceID*/
	public long getSourceID() {
		return sourceID;
	}
	public void setSourceID(long sourceID) {
		this.sourceID = sourceID;
	}
	/**获取文件来源模块ID*/
	public int getModuleType() {
		return moduleType;
	}
	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}
	/**获取关联文档类型*/
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**获取关联文档ID
	 * 1、引用文档类型是：新建Office、新建WPS、签章  
	 * 2、在转发时，服务器保存的正文份数少于要转发的正文份数时，把当前正文换个ID，复制一份保存。
	 * 3、引用文档类型是：专业表单，传递的是表单字段ID
	 * */
	public long getDocID() {
		return docID;
	}
	public void setDocID(long docID) {
		this.docID = docID;
	}
	
	/**
	 * False unless a caller sets it; per the field's note it marks the single-attachment
	 * official-document case.
	 */
	public boolean isNewGovDoc() {
		return newGovDoc;
	}
	public void setNewGovDoc(boolean newGovDoc) {
		this.newGovDoc = newGovDoc;
	}

	
}
