/*
 * Carries a single template's detail for the mobile side: its IDs, names, type codes, content,
 * attachments, associated documents and optional extras such as a project, notify flag,
 * pre-archive ID and supervision block. All behaviour is plain property access, so any validation
 * or defaulting happens in whoever fills or reads it.
 */
package com.rentedex.apps.m1.template.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.attachment.MAssociateDocument;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.apps.m1.common.vo.content.MContent;

import java.util.List;

public class MTemplate extends MBaseVO {
	
	/**
	 * 模板ID
	 * Type:Integer
	 */
	private long templateID;
	/**
	 * 模板名称
	 * Type:String
	 */
	private String templateName;
	/**
	 * 表单ID
	 * Type:Integer
	 */
	private long formID;
	
	/**
	 * 表单名称
	 * Type:String
	 */
	private String formName;
	
	/**
	 * 模板类型
	 * Type:Integer
	 */
	private int templateType;
	
	/**
	 * 模板流程类型
	 * Type:Integer
	 */
	private int templateFlowType;
	
	/**
	 * 模板详情
	 * Type:MContent
	 */
	private MContent content;
	
	/**
	 * 附件列表
	 * Type:List<MAttachment>
	 */
	private List<MAttachment> attachmentList;
	
	/**
	 * 关联文档列表
	 * Type:List<MAssociateDocument>
	 */
	private List<MAssociateDocument> associateDocumentList;
	
	/**
	 * Starts as an empty string rather than null, so readers that never had it set still get a
	 * non-null value.
	 */
	private String contextJson = "";

	/**
	 * These three are boxed, so null means "not set", unlike the primitive IDs above, which
	 * default to 0.
	 */
	private Long projectID;
	private Long notify;
	private Long preArchiveID;
	
	/**
	 * Nested supervision block; null when the template carries none.
	 */
	private MSupervise supervise;
	
	/**
	 * Defaults to -1 rather than 0, so a caller can tell "never set" apart from an explicit zero.
	 */
	private int handSelectOptionsNumber = -1;

	public int getHandSelectOptionsNumber() {
		return handSelectOptionsNumber;
	}

	public void setHandSelectOptionsNumber(int handSelectOptionsNumber) {
		this.handSelectOptionsNumber = handSelectOptionsNumber;
	}
		
	public Long getProjectID() {
		return projectID;
	}

	public void setProjectID(Long projectID) {
		this.projectID = projectID;
	}
	
	public Long getPreArchiveID() {
		return preArchiveID;
	}

	public void setPreArchiveID(Long preArchiveID) {
		this.preArchiveID = preArchiveID;
	}
	
	public MSupervise getSupervise() {
		return supervise;
	}

	public void setSupervise(MSupervise supervise) {
		this.supervise = supervise;
	}
	
	public Long getNotify() {
		return notify;
	}

	public void setNotify(Long notify) {
		this.notify = notify;
	}

	public String getContextJson() {
		return contextJson;
	}

	public void setContextJson(String contextJson) {
		this.contextJson = contextJson;
	}

	public long getTemplateID() {
		return templateID;
	}

	public void setTemplateID(long templateID) {
		this.templateID = templateID;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public long getFormID() {
		return formID;
	}

	public void setFormID(long formID) {
		this.formID = formID;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public int getTemplateType() {
		return templateType;
	}

	public void setTemplateType(int templateType) {
		this.templateType = templateType;
	}

	public int getTemplateFlowType() {
		return templateFlowType;
	}

	public void setTemplateFlowType(int templateFlowType) {
		this.templateFlowType = templateFlowType;
	}

	public MContent getContent() {
		return content;
	}

	public void setContent(MContent content) {
		this.content = content;
	}

	public List<MAttachment> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(List<MAttachment> attachmentList) {
		this.attachmentList = attachmentList;
	}

	public List<MAssociateDocument> getAssociateDocumentList() {
		return associateDocumentList;
	}

	public void setAssociateDocumentList(
			List<MAssociateDocument> associateDocumentList) {
		this.associateDocumentList = associateDocumentList;
	}

	
	
	
}
