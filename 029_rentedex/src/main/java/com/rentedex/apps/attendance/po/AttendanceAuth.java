package com.rentedex.apps.attendance.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * 考勤授权范围: whose punches a member may look through (scopeIds: Account|id, Department|id, Member|id ...), per account (table m_lbs_authorscope).
 */
public class AttendanceAuth extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 被授权人 */
	private Long memberId;
	/** 单位 */
	private Long accountId;
	/** 授权范围 */
	private String scopeIds;
	/** 创建时间 */
	private Date createDate;
	/** 修改时间 */
	private Date updateDate;

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getScopeIds() {
		return scopeIds;
	}

	public void setScopeIds(String scopeIds) {
		this.scopeIds = scopeIds;
	}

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
}
