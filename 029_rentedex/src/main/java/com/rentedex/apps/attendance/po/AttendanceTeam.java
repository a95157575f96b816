package com.rentedex.apps.attendance.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * 考勤组: the attendance rule of an account from its start date; isNew marks the one in force, endDate the end of one replaced.
 */
public class AttendanceTeam extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 考勤组名称 */
	private String attendanceTeamName;
	/** 负责人 */
	private Long attendanceManager;
	/** 创建人 */
	private Long createMember;
	/** 单位 */
	private Long orgAccountId;
	/** 创建时间 */
	private Date createDate;
	/** 修改时间 */
	private Date updateDate;
	/** 生效日期 */
	private Date startDate;
	/** 失效日期 */
	private Date endDate;
	/** 是否当前生效 */
	private Boolean isNew;

	public String getAttendanceTeamName() {
		return attendanceTeamName;
	}

	public void setAttendanceTeamName(String attendanceTeamName) {
		this.attendanceTeamName = attendanceTeamName;
	}

	public Long getAttendanceManager() {
		return attendanceManager;
	}

	public void setAttendanceManager(Long attendanceManager) {
		this.attendanceManager = attendanceManager;
	}

	public Long getCreateMember() {
		return createMember;
	}

	public void setCreateMember(Long createMember) {
		this.createMember = createMember;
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

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}
}
