package com.rentedex.apps.seeyonreport.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A report template: a report file of the report server (cptFiledir), its category, who may see it and the conditions it is opened with (conditionInfo, XML).
 */
public class ReportTemplate extends BasePO {

	private static final long serialVersionUID = 1L;

	private String subject;
	private Long categoryId;
	private Integer type;
	private Integer moduleType;
	private Boolean isSystem;
	private Long memberId;
	private Integer state;
	private Boolean isDelete;
	private String description;
	private Long orgAccountId;
	private Integer sort;
	private String cptFilename;
	private String cptFiledir;
	private String conditionInfo;
	private String conditionHtml;
	private Long modifyMemberId;
	private Date createDate;
	private Date modifyDate;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getModuleType() {
		return moduleType;
	}

	public void setModuleType(Integer moduleType) {
		this.moduleType = moduleType;
	}

	public Boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Boolean getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Boolean isDelete) {
		this.isDelete = isDelete;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public String getCptFilename() {
		return cptFilename;
	}

	public void setCptFilename(String cptFilename) {
		this.cptFilename = cptFilename;
	}

	public String getCptFiledir() {
		return cptFiledir;
	}

	public void setCptFiledir(String cptFiledir) {
		this.cptFiledir = cptFiledir;
	}

	public String getConditionInfo() {
		return conditionInfo;
	}

	public void setConditionInfo(String conditionInfo) {
		this.conditionInfo = conditionInfo;
	}

	public String getConditionHtml() {
		return conditionHtml;
	}

	public void setConditionHtml(String conditionHtml) {
		this.conditionHtml = conditionHtml;
	}

	public Long getModifyMemberId() {
		return modifyMemberId;
	}

	public void setModifyMemberId(Long modifyMemberId) {
		this.modifyMemberId = modifyMemberId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
}
