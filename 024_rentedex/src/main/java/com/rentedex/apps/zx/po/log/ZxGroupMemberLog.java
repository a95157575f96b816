/*
 * Links one member to a group log entry: memberId names the person and groupLogId the ZxGroupLog
 * row, so one group operation can own many member rows. Instances are built through setters or the
 * nested Builder.
 */
package com.rentedex.apps.zx.po.log;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 讨论组(含群)成员日志
 */
public class ZxGroupMemberLog extends BasePO {

	/** 人员id */
	private Long memberId;
	/** 讨论组日志id */
	private Long groupLogId;

	public ZxGroupMemberLog() {
	}

	private ZxGroupMemberLog(Builder builder) {
		// As in ZxGroupLog, setIdIfNew runs before the two Builder fields are copied.
		setIdIfNew();
		memberId = builder.memberId;
		groupLogId = builder.groupLogId;
	}

	public static final class Builder {
		private Long memberId;
		private Long groupLogId;

		public Builder() {
		}

		public Builder memberId(Long val) {
			memberId = val;
			return this;
		}

		public Builder groupLogId(Long val) {
			groupLogId = val;
			return this;
		}

		public ZxGroupMemberLog build() {
			return new ZxGroupMemberLog(this);
		}
	}

	public Long getMemberId() {
		return this.memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getGroupLogId() {
		return this.groupLogId;
	}

	public void setGroupLogId(Long groupLogId) {
		this.groupLogId = groupLogId;
	}

}
