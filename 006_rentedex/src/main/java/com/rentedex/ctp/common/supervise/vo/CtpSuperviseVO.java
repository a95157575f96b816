package com.rentedex.ctp.common.supervise.vo;

import java.util.Date;

/**
 * 督办的页面数据，取自 CtpSuperviseDetail
 */
public class CtpSuperviseVO {

	private Long id;
	/** 督办主题 */
	private String title;
	/** 督办对象的类型 */
	private Integer entityType;
	/** 督办对象ID */
	private Long entityId;
	/** 设置督办的人 */
	private Long senderId;
	/** 督办状态 */
	private Integer status;
	/** 督办人名称 */
	private String supervisors;
	/** 督办内容 */
	private String description;
	/** 催办次数 */
	private Long count;
	/** 督办期限 */
	private Date awakeDate;
	/** 提醒方式 */
	private Integer remindMode;
	/** 提醒设置 */
	private String scheduleProp;
	/** 创建时间 */
	private Date createDate;
	/** 模板督办期限（天数） */
	private Long templateDateTerminal;
	/** 督办期限的类型 */
	private Integer superviseDateType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getEntityType() {
		return entityType;
	}

	public void setEntityType(Integer entityType) {
		this.entityType = entityType;
	}

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public Long getSenderId() {
		return senderId;
	}

	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getSupervisors() {
		return supervisors;
	}

	public void setSupervisors(String supervisors) {
		this.supervisors = supervisors;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}

	public Date getAwakeDate() {
		return awakeDate;
	}

	public void setAwakeDate(Date awakeDate) {
		this.awakeDate = awakeDate;
	}

	public Integer getRemindMode() {
		return remindMode;
	}

	public void setRemindMode(Integer remindMode) {
		this.remindMode = remindMode;
	}

	public String getScheduleProp() {
		return scheduleProp;
	}

	public void setScheduleProp(String scheduleProp) {
		this.scheduleProp = scheduleProp;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getTemplateDateTerminal() {
		return templateDateTerminal;
	}

	public void setTemplateDateTerminal(Long templateDateTerminal) {
		this.templateDateTerminal = templateDateTerminal;
	}

	public Integer getSuperviseDateType() {
		return superviseDateType;
	}

	public void setSuperviseDateType(Integer superviseDateType) {
		this.superviseDateType = superviseDateType;
	}
}
