/*
 * Book repository record on top of BasePO, holding name, manager, borrowing limits, audit fields,
 * account and state as plain fields whose getters and setters store and return values with no
 * checks.
 */
package com.rentedex.apps.office.bo;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 图书库持久层对象
 */
public class BookHouseBO extends BasePO {

	private static final long serialVersionUID = 7538297227123105489L;
	
	private String houseName;//图书库名称
	
	/**
	 * Kept as raw text; unlike AutoInfoBO.autoManager, this class has no helper that parses it
	 * into IDs.
	 */
	private String houseManager;//图书库管理员
	
	/**
	 * Boxed Integer, so unset values stay null; code doing arithmetic on the day counts must check
	 * for null first to avoid NullPointerException on unboxing.
	 */
	private Integer borrowDays;//最长借阅天数
	
	private Integer alertDays;//预期提醒天数
	
	/**
	 * Stored as given; nothing here bounds it against borrowDays or alertDays.
	 */
	private Integer renewTimes;//续借次数
	
	private Date createDate;//创建日期
	
	private Date updateDate;//更新日期
	
	private Long createUser;//创建者
	
	private Long updateUser;//更新者
	
	private Long accountId;//单位ID
	
	/**
	 * Raw Integer with no validation; the setter accepts any value, including null.
	 */
	private Integer state;//数据状态
	
	public String getHouseName() {
		return houseName;
	}

	public String getHouseManager() {
		return houseManager;
	}

	public Integer getBorrowDays() {
		return borrowDays;
	}

	public Integer getAlertDays() {
		return alertDays;
	}

	public Integer getRenewTimes() {
		return renewTimes;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public Long getUpdateUser() {
		return updateUser;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public void setHouseManager(String houseManager) {
		this.houseManager = houseManager;
	}

	public void setBorrowDays(Integer borrowDays) {
		this.borrowDays = borrowDays;
	}

	public void setAlertDays(Integer alertDays) {
		this.alertDays = alertDays;
	}

	public void setRenewTimes(Integer renewTimes) {
		this.renewTimes = renewTimes;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

}
