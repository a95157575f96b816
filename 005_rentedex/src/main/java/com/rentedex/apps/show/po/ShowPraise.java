/*
 * Holds one praise record extending BasePO: who created it, when, and a numeric type, with plain
 * getters and setters and no logic between them.
 */
package com.rentedex.apps.show.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * Description:	 点赞
 */

public class ShowPraise extends BasePO {

	private static final long serialVersionUID = 1848506615883488928L;
	
	private Long praiseId;
	private Long createId;
	private Date createTime;
	/**
	 * Primitive int, so an unset praise type reads as 0 rather than null like the boxed fields.
	 */
	private int praiseType;
	
	public Long getPraiseId() {
		return praiseId;
	}
	public void setPraiseId(Long praiseId) {
		this.praiseId = praiseId;
	}
	public Long getCreateId() {
		return createId;
	}
	public void setCreateId(Long createId) {
		this.createId = createId;
	}
	
	public int getPraiseType() {
		return praiseType;
	}
	public void setPraiseType(int praiseType) {
		this.praiseType = praiseType;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	

}
