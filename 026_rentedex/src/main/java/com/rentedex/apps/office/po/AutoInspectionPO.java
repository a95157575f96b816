package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class AutoInspectionPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long createUser;
	private Date createDate;
	private Long accountId;
	private Date expDate;
	private Long autoInfoId;
	private Date updateDate;
	private Long updateUser;
	private Long memberId;
	private Date inspectionDate;
	private Double inspectionFee;

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Date getExpDate() {
		return expDate;
	}

	public void setExpDate(Date expDate) {
		this.expDate = expDate;
	}

	public Long getAutoInfoId() {
		return autoInfoId;
	}

	public void setAutoInfoId(Long autoInfoId) {
		this.autoInfoId = autoInfoId;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Long getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Date getInspectionDate() {
		return inspectionDate;
	}

	public void setInspectionDate(Date inspectionDate) {
		this.inspectionDate = inspectionDate;
	}

	public Double getInspectionFee() {
		return inspectionFee;
	}

	public void setInspectionFee(Double inspectionFee) {
		this.inspectionFee = inspectionFee;
	}
}
