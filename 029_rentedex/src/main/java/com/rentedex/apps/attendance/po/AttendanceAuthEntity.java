package com.rentedex.apps.attendance.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 考勤人员: an entity (member, department or account; entityType is OrgConstants.ORGENT_TYPE's ordinal) that a team covers.
 */
public class AttendanceAuthEntity extends BasePO {

	private static final long serialVersionUID = 1L;

	/** 实体id */
	private Long entityId;
	/** 实体类型 */
	private Integer entityType;
	/** 考勤组 */
	private Long attendanceTeamId;

	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public Integer getEntityType() {
		return entityType;
	}

	public void setEntityType(Integer entityType) {
		this.entityType = entityType;
	}

	public Long getAttendanceTeamId() {
		return attendanceTeamId;
	}

	public void setAttendanceTeamId(Long attendanceTeamId) {
		this.attendanceTeamId = attendanceTeamId;
	}
}
