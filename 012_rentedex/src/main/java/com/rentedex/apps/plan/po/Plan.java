package com.rentedex.apps.plan.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * 工作计划
 */
public class Plan extends BasePO implements Serializable {

	private static final long serialVersionUID = 4590311475123160611L;

	/** 标题 */
	private String title;
	/** 计划类型：日、周、月、任意期间 */
	private String type;
	/** 正文类型 */
	private int contentType;
	/** 创建人 */
	private Long createUserId;
	/** 创建时间 */
	private Date createTime;
	/** 修改时间 */
	private Date updateTime;
	/** 开始时间 */
	private Date startTime;
	/** 结束时间 */
	private Date endTime;
	/** 完成百分比 */
	private Float finishRatio;
	/** 计划状态 */
	private String planStatus;
	/** 发布状态 */
	private String publishStatus;
	/** 所属单位 */
	private Long refAccountId;
	/** 关联部门 */
	private Long refDepartmentId;
	/** 关联项目 */
	private Long refProjectId;
	/** 归档目录 */
	private Long refPigeonholeId;
	/** 计划格式（模板） */
	private Long templateId;
	/** 是否有附件 */
	private boolean hasAttachments;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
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

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Float getFinishRatio() {
		return finishRatio;
	}

	public void setFinishRatio(Float finishRatio) {
		this.finishRatio = finishRatio;
	}

	public String getPlanStatus() {
		return planStatus;
	}

	public void setPlanStatus(String planStatus) {
		this.planStatus = planStatus;
	}

	public String getPublishStatus() {
		return publishStatus;
	}

	public void setPublishStatus(String publishStatus) {
		this.publishStatus = publishStatus;
	}

	public Long getRefAccountId() {
		return refAccountId;
	}

	public void setRefAccountId(Long refAccountId) {
		this.refAccountId = refAccountId;
	}

	public Long getRefDepartmentId() {
		return refDepartmentId;
	}

	public void setRefDepartmentId(Long refDepartmentId) {
		this.refDepartmentId = refDepartmentId;
	}

	public Long getRefProjectId() {
		return refProjectId;
	}

	public void setRefProjectId(Long refProjectId) {
		this.refProjectId = refProjectId;
	}

	public Long getRefPigeonholeId() {
		return refPigeonholeId;
	}

	public void setRefPigeonholeId(Long refPigeonholeId) {
		this.refPigeonholeId = refPigeonholeId;
	}

	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	public boolean isHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(boolean hasAttachments) {
		this.hasAttachments = hasAttachments;
	}
}
