package com.rentedex.apps.attendance.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * 免打卡提醒人员: a member of an account who gets no punch reminders and is left out of the statistics.
 */
public class AttendanceNoRemindMember extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 人员 */
	private Long memberId;
	/** 单位 */
	private Long accountId;
	/** 考勤组 */
	private Long teamId;
	/** 创建时间 */
	private Date createTime;
	/** 修改时间 */
	private Date updateTime;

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

	public Long getTeamId() {
		return teamId;
	}

	public void setTeamId(Long teamId) {
		this.teamId = teamId;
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
