package com.rentedex.apps.zx.po;

import com.rentedex.ctp.common.po.BasePO;
import java.sql.Timestamp;

/**
 * 广播管理员设置: a unit's broadcast managers
 */
public class ZxBroadcastManager extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long accountId;
	private Integer managerStatus;
	private Timestamp createDate;
	private Timestamp updateDate;

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getManagerStatus() {
		return managerStatus;
	}

	public void setManagerStatus(Integer managerStatus) {
		this.managerStatus = managerStatus;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public Timestamp getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Timestamp updateDate) {
		this.updateDate = updateDate;
	}
}
