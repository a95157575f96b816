package com.rentedex.apps.m3.common.po;

import com.rentedex.ctp.common.po.BasePO;
import java.sql.Timestamp;

/**
 * A member's own choice for a set of the mobile office (table m3_custom_set_item): mainID is the set
 * (such as a portal), customID what the member chose in it.
 */
public class M3CustomSetItemPo extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long memberID;
	private long mainID;
	private long customID;
	private Timestamp createTime;
	private Timestamp updateTime;

	public Long getMemberID() {
		return memberID;
	}

	public void setMemberID(Long memberID) {
		this.memberID = memberID;
	}

	public long getMainID() {
		return mainID;
	}

	public void setMainID(long mainID) {
		this.mainID = mainID;
	}

	public long getCustomID() {
		return customID;
	}

	public void setCustomID(long customID) {
		this.customID = customID;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}

}
