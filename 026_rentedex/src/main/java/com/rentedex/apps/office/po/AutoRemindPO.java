package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class AutoRemindPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Date createDate;
	private Date updateDate;
	private Long createUser;
	private Long updateUser;
	private Long accountId;
	private Integer remindDateInspection;
	private Integer remindDateLicense;
	private Integer remindDateRepair;
	private Integer remindDateSafety;
	private String remindMilRepair;

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Long getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getRemindDateInspection() {
		return remindDateInspection;
	}

	public void setRemindDateInspection(Integer remindDateInspection) {
		this.remindDateInspection = remindDateInspection;
	}

	public Integer getRemindDateLicense() {
		return remindDateLicense;
	}

	public void setRemindDateLicense(Integer remindDateLicense) {
		this.remindDateLicense = remindDateLicense;
	}

	public Integer getRemindDateRepair() {
		return remindDateRepair;
	}

	public void setRemindDateRepair(Integer remindDateRepair) {
		this.remindDateRepair = remindDateRepair;
	}

	public Integer getRemindDateSafety() {
		return remindDateSafety;
	}

	public void setRemindDateSafety(Integer remindDateSafety) {
		this.remindDateSafety = remindDateSafety;
	}

	public String getRemindMilRepair() {
		return remindMilRepair;
	}

	public void setRemindMilRepair(String remindMilRepair) {
		this.remindMilRepair = remindMilRepair;
	}
}
