package com.rentedex.apps.weixin.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A department of the system (xtDeptId) as the department deptId of a platform account (accountId).
 */
public class WechatDepartment extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long accountId;

	private String deptId;

	private String xtDeptId;

	private String xtDeptName;

	private Date createTime;

	private Date updateTime;

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getXtDeptId() {
		return xtDeptId;
	}

	public void setXtDeptId(String xtDeptId) {
		this.xtDeptId = xtDeptId;
	}

	public String getXtDeptName() {
		return xtDeptName;
	}

	public void setXtDeptName(String xtDeptName) {
		this.xtDeptName = xtDeptName;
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
}
