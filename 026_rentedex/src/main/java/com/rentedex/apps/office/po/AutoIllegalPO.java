package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class AutoIllegalPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Date createDate;
	private Long createUser;
	private Long accountId;
	private Long autoInfoId;
	private Date updateDate;
	private Long updateUser;
	private Long autoDriverId;
	private Date illegalDate;
	private String illegalAddr;
	private String illegalAction;
	private Integer mark;
	private Double fine;
	private Integer illegalFlag;
	private Integer dealState;

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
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

	public Long getAutoDriverId() {
		return autoDriverId;
	}

	public void setAutoDriverId(Long autoDriverId) {
		this.autoDriverId = autoDriverId;
	}

	public Date getIllegalDate() {
		return illegalDate;
	}

	public void setIllegalDate(Date illegalDate) {
		this.illegalDate = illegalDate;
	}

	public String getIllegalAddr() {
		return illegalAddr;
	}

	public void setIllegalAddr(String illegalAddr) {
		this.illegalAddr = illegalAddr;
	}

	public String getIllegalAction() {
		return illegalAction;
	}

	public void setIllegalAction(String illegalAction) {
		this.illegalAction = illegalAction;
	}

	public Integer getMark() {
		return mark;
	}

	public void setMark(Integer mark) {
		this.mark = mark;
	}

	public Double getFine() {
		return fine;
	}

	public void setFine(Double fine) {
		this.fine = fine;
	}

	public Integer getIllegalFlag() {
		return illegalFlag;
	}

	public void setIllegalFlag(Integer illegalFlag) {
		this.illegalFlag = illegalFlag;
	}

	public Integer getDealState() {
		return dealState;
	}

	public void setDealState(Integer dealState) {
		this.dealState = dealState;
	}
}
