/*
 * Persistent record of one organization's mobile binding quota: the account id, separate Android
 * and iPhone binding counts, and creation and update timestamps, carried on top of BasePO through
 * plain getters and setters.
 */
package com.rentedex.apps.m3.authorization.mobileAuth.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 组织机构授权信息
 */
public class OrgXiaoZhiAuthPo extends BasePO {

	/**
	 * This is a primitive long, so an unset account id reads as 0, not null.
	 */
	private long accountId;// 单位ID
	/**
	 * Both counts are primitive ints and default to 0 until set.
	 */
	private int androidCount;// 安卓绑定数量
	private int iphoneCount;// 苹果绑定数量
	private Date createDate;// 数据创建时间
	private Date updateDate;// 数据更新时间
	public long getAccountId() {
		return accountId;
	}
	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}
	public int getAndroidCount() {
		return androidCount;
	}
	public void setAndroidCount(int androidCount) {
		this.androidCount = androidCount;
	}
	public int getIphoneCount() {
		return iphoneCount;
	}
	public void setIphoneCount(int iphoneCount) {
		this.iphoneCount = iphoneCount;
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
