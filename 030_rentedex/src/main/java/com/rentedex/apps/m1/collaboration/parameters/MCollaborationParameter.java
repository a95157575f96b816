/*
 * Bean carrying everything a client submits to create a collaboration, and it is the argument of
 * MCollaborationManager.transCreateCollaboration. It holds the title, the content, per-node flow
 * operations, attachments, associated documents, supervision, deadline and the send-or-save
 * choice. There is no logic beyond field access.
 */
package com.rentedex.apps.m1.collaboration.parameters;

import com.rentedex.apps.m1.common.parameters.attachment.MAssociateDocumentParameter;
import com.rentedex.apps.m1.common.parameters.attachment.MAttachmentParameter;
import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateItemParameter;
import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNextNode;
import com.rentedex.apps.m1.template.vo.MSupervise;

import java.util.List;

public class MCollaborationParameter extends MBaseVO {
    /**
     * Both identifiers start at -1L rather than null, so the getters return -1 until set. The Long
     * setters still accept null.
     */
    private Long summaryID = -1L;
    
    private Long affairID = -1L;
    /**
     * A primitive long, so an unset template reads as 0, unlike the -1 defaults above.
     */
    private long templateID;
    /**
     * Stays false unless a caller sets it explicitly.
     */
    private boolean formTemplate = false;
    private String title;
    private boolean track;
    private int importLevel;
    private MContent content;
    private List<MFlowNodeOperateItemParameter> nodeList;//流程节点处理参数列表
    private String supplementInfo;
    private List<MAttachmentParameter> attachmentList;
    private List<MAssociateDocumentParameter> associateList;
    /**
     * The setter does not check the value, so any int besides 1 or 0 is stored as given.
     */
    private int sendType = 1;//发送 或 保存(预发送) 发送为1，暂存待发或保存(预发送)为0
    private List<MFlowNextNode> nextNodeList;
    
    /**
     * m3可以选择的项目ID   为空时 none  不为空则带着projectId
     */
    private Long projectID;
    /** 预归档目录id(用于显示归档路径)*/
    private Long preArchiveID;
    /**督办*/
	private MSupervise supervise;
	/**
	 * A wrapper type, so it is null when the client omits it.
	 */
	private Long notify;
	/**模板编号*/
	private String templateNum;
	/**期限*/
	private Long flowLimited;
	
	
    
    
    /**
     * Returns null when no project was chosen, matching the "none" case described on the field.
     */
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
    

    public String getTemplateNum() {
		return templateNum;
	}

	public void setTemplateNum(String templateNum) {
		this.templateNum = templateNum;
	}

	/**
	 * Null when no deadline was supplied; callers unboxing it must check first.
	 */
	public Long getFlowLimited() {
		return flowLimited;
	}

	public void setFlowLimited(Long flowLimited) {
		this.flowLimited = flowLimited;
	}

	public Long getSummaryID() {
        return summaryID;
    }
    
    public void setSummaryID(Long summaryID) {
        this.summaryID = summaryID;
    }
    
    public Long getAffairID() {
        return affairID;
    }
    
    public void setAffairID(Long affairID) {
        this.affairID = affairID;
    }

	public List<MFlowNextNode> getNextNodeList() {
		return nextNodeList;
	}

	public void setNextNodeList(List<MFlowNextNode> nextNodeList) {
		this.nextNodeList = nextNodeList;
	}

	/**
	 * Returns 0 when never set, because the field is a primitive long.
	 */
	public long getTemplateID() {
		return templateID;
	}
	public void setTemplateID(long templateID) {
		this.templateID = templateID;
	}
	public int getSendType() {
		return sendType;
	}
	public void setSendType(int sendType) {
		this.sendType = sendType;
	}
	public boolean isFormTemplate() {
		return formTemplate;
	}
	public void setFormTemplate(boolean formTemplate) {
		this.formTemplate = formTemplate;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isTrack() {
		return track;
	}
	public void setTrack(boolean track) {
		this.track = track;
	}
	public int getImportLevel() {
		return importLevel;
	}
	public void setImportLevel(int importLevel) {
		this.importLevel = importLevel;
	}
	public MContent getContent() {
		return content;
	}
	public void setContent(MContent content) {
		this.content = content;
	}
	public List<MFlowNodeOperateItemParameter> getNodeList() {
		return nodeList;
	}
	public void setNodeList(List<MFlowNodeOperateItemParameter> nodeList) {
		this.nodeList = nodeList;
	}
	public List<MAttachmentParameter> getAttachmentList() {
		return attachmentList;
	}
	public void setAttachmentList(List<MAttachmentParameter> attachmentList) {
		this.attachmentList = attachmentList;
	}
	public List<MAssociateDocumentParameter> getAssociateList() {
		return associateList;
	}
	public void setAssociateList(List<MAssociateDocumentParameter> associateList) {
		this.associateList = associateList;
	}
	public String getSupplementInfo() {
		return supplementInfo;
	}
	public void setSupplementInfo(String supplementInfo) {
		this.supplementInfo = supplementInfo;
	}
	
	
}
