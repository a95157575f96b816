package com.rentedex.apps.elearning.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 权限映射:单位、部门、岗位、职务级别或人员(type)rentedexId的人员可以使用魔学院
 */
public class ElearningAuth extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long rentedexId;
	private int type;
	private Long accountId;
	private Date createTime;

	public Long getRentedexId() {
		return rentedexId;
	}

	public void setRentedexId(Long rentedexId) {
		this.rentedexId = rentedexId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
