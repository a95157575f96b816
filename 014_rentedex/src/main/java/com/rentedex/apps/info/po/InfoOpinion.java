package com.rentedex.apps.info.po;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.common.po.filemanager.Attachment;

import java.util.Date;
import java.util.List;

/**
 * 信息的处理意见：信息 infoId 在待办 affairId（流程节点 nodeId，节点权限 policy）上由 createUserId 写下的意见
 */
public class InfoOpinion extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 意见的种类（存其序号） */
	public enum OpinionType {
		/** 处理意见 */
		signOpinion,
		/** 发起人（上报）意见 */
		senderOpinion,
		/** 暂存的意见 */
		provisionalOpinoin,
		/** 回退意见 */
		backOpinion,
		/** 终止意见 */
		stopOpinion,
		/** 系统自动处理的意见 */
		sysAutoSignOpinion
	}

	/** 保存后立即删除待办（不存） */
	public boolean isDeleteImmediate = false;
	/** 待办跟踪（不存） */
	public boolean affairIsTrack = false;

	private Long infoId;
	private Long affairId;
	private Long nodeId;
	private Long createUserId;
	private Date createTime;
	/** 节点权限名 */
	private String policy;
	private String content;
	/** OpinionType 的序号 */
	private Integer opinionType;
	/** 0：正常 */
	private Integer state;
	/** 意见隐藏 */
	private Boolean isHidden = Boolean.FALSE;
	/** 有附件 */
	private boolean hasAtt;
	/** 态度，-1：无 */
	private Integer attribute;
	/** 态度的显示键 */
	private String extAtt1;
	/** 代理人名 */
	private String proxyName;

	/** 显示用（不存）：写意见人的单位、部门、意见的附件 */
	private String unitName;
	private String deptName;
	private List<Attachment> opinionAttachments;

	public Long getInfoId() {
		return infoId;
	}

	public void setInfoId(Long infoId) {
		this.infoId = infoId;
	}

	public Long getAffairId() {
		return affairId;
	}

	public void setAffairId(Long affairId) {
		this.affairId = affairId;
	}

	public Long getNodeId() {
		return nodeId;
	}

	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}

	public Long getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getPolicy() {
		return policy;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getOpinionType() {
		return opinionType;
	}

	public void setOpinionType(Integer opinionType) {
		this.opinionType = opinionType;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Boolean getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(Boolean isHidden) {
		this.isHidden = isHidden;
	}

	public boolean isHasAtt() {
		return hasAtt;
	}

	public void setHasAtt(boolean hasAtt) {
		this.hasAtt = hasAtt;
	}

	public Integer getAttribute() {
		return attribute;
	}

	public void setAttribute(Integer attribute) {
		this.attribute = attribute;
	}

	public String getExtAtt1() {
		return extAtt1;
	}

	public void setExtAtt1(String extAtt1) {
		this.extAtt1 = extAtt1;
	}

	public String getProxyName() {
		return proxyName;
	}

	public void setProxyName(String proxyName) {
		this.proxyName = proxyName;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public List<Attachment> getOpinionAttachments() {
		return opinionAttachments;
	}

	public void setOpinionAttachments(List<Attachment> opinionAttachments) {
		this.opinionAttachments = opinionAttachments;
	}

}
