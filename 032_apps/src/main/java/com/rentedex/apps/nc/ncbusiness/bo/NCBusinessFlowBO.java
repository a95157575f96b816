/*
 * Carries what is needed to start a flow from an NC bill: the starter login name, template code,
 * subject, transformed XML, attachment IDs, provider ID, and the NC form and unit keys. The
 * eight-argument constructor is the only constructor, so every value must be passed at creation,
 * although any of them may be null.
 */
package com.rentedex.apps.nc.ncbusiness.bo;

public class NCBusinessFlowBO {
	/**
	 * 起启流程登录名；或者是发起人名字（唯一）
	 */
	private String startLoginName;
	
	/**
	 * 模板编号
	 */
	private String templateCode;
	
	/**
	 * 流程标题
	 */
	private String collaborationSubject;
	
	/**
	 * 转换后的数据XML，可能不符合标准
	 */
	private String transXML;
	
	/**
	 * 附件
	 */
	private Long[] attachments;
	
	/**
	 * 厂商标识
	 */
	private String providerId;
	
	/**
	 * NC业务单据ID
	 */
	private String ncFormPK;
	
	/**
	 * NC公司ID
	 */
	private String ncUnitPK;

	/**
	 * Stores each argument in the field of the same name with no validation. The attachments array
	 * is kept by reference, so later changes made by the caller show up here.
	 */
	public NCBusinessFlowBO(String startLoginName,String templateCode,String collaborationSubject,String transXML,Long[] attachments, String providerId,String ncFormPK,String ncUnitPK){
		this.startLoginName=startLoginName;
		this.templateCode=templateCode;
		this.collaborationSubject=collaborationSubject;
		this.transXML=transXML;
		this.attachments=attachments;
		this.providerId=providerId;
		this.ncFormPK=ncFormPK;
		this.ncUnitPK=ncUnitPK;
	}
	
	public String getStartLoginName() {
		return startLoginName;
	}


	public void setStartLoginName(String startLoginName) {
		this.startLoginName = startLoginName;
	}


	public String getTemplateCode() {
		return templateCode;
	}


	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}


	public String getCollaborationSubject() {
		return collaborationSubject;
	}


	public void setCollaborationSubject(String collaborationSubject) {
		this.collaborationSubject = collaborationSubject;
	}


	public String getTransXML() {
		return transXML;
	}


	public void setTransXML(String transXML) {
		this.transXML = transXML;
	}


	/**
	 * Returns the stored array itself, so a caller that changes its elements changes this object.
	 */
	public Long[] getAttachments() {
		return attachments;
	}


	public void setAttachments(Long[] attachments) {
		this.attachments = attachments;
	}


	public String getProviderId() {
		return providerId;
	}


	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}


	public String getNcFormPK() {
		return ncFormPK;
	}


	public void setNcFormPK(String ncFormPK) {
		this.ncFormPK = ncFormPK;
	}


	public String getNcUnitPK() {
		return ncUnitPK;
	}


	public void setNcUnitPK(String ncUnitPK) {
		this.ncUnitPK = ncUnitPK;
	}

}
