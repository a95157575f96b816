package com.rentedex.apps.seeyonreport.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A data set of the report server: the SQL of a database view, either one of the system's own (inner) or one table of a form.
 */
public class ReportDataSet extends BasePO {

	private static final long serialVersionUID = 1L;

	private String subject;
	private String dataSql;
	private Integer type;
	private Integer state;
	private Boolean isDelete;
	private Long formId;
	private String formTableName;
	private Long memberId;
	private Long modifyMemberId;
	private Long orgAccountId;
	private Date createDate;
	private Date modifyDate;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDataSql() {
		return dataSql;
	}

	public void setDataSql(String dataSql) {
		this.dataSql = dataSql;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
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

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public String getFormTableName() {
		return formTableName;
	}

	public void setFormTableName(String formTableName) {
		this.formTableName = formTableName;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getModifyMemberId() {
		return modifyMemberId;
	}

	public void setModifyMemberId(Long modifyMemberId) {
		this.modifyMemberId = modifyMemberId;
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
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
