package com.rentedex.apps.m3.common.vo;

import java.io.Serializable;
import com.rentedex.apps.m3.common.po.M3CustomSetItemPo;
import java.sql.Timestamp;

/**
 * A member's own choice for a set of the mobile office, as the managers pass it on.
 */
public class M3CustomSetItemVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long memberID;
	private long mainID;
	private long customID;
	private Timestamp createTime;
	private Timestamp updateTime;

	public M3CustomSetItemVo() {
	}

	public M3CustomSetItemVo(M3CustomSetItemPo po) {
		this.id = po.getId();
		this.memberID = po.getMemberID();
		this.mainID = po.getMainID();
		this.customID = po.getCustomID();
		this.createTime = po.getCreateTime();
		this.updateTime = po.getUpdateTime();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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
