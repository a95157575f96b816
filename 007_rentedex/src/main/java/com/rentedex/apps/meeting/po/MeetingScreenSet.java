/*
 * Holds one account's settings for the meeting screen template: two enable flags, a lead time, a
 * logo file id, a template type, and create and modify times. It is a plain bean with getters and
 * setters and no logic of its own. The enable flags and counts are boxed Integer values, so any of
 * them can be null as well as any number.
 */
package com.rentedex.apps.meeting.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

/**
 * 会议大屏模板配置设置
 */
public class MeetingScreenSet extends BasePO implements Serializable{
	// 是否启用模板配置
	private Integer screenEnable;

	//是否启用二维码
	private Integer qrcodeEnable;
	
	// 会议前提前显示的时间
	private Integer preMinutes;
	
	// LOGO文件ID
	private Long logoId;
	
	// 模板类型
	private Integer tplType;
	
	// 创建时间
	private Date createDate;
	
	// 修改时间
	private Date modifyDate;
	
	// 单位ID
	private Long accountId;

	/**
	 * Returns the boxed flag as stored, so callers comparing it must allow for null.
	 */
	public Integer getScreenEnable() {
		return screenEnable;
	}

	public void setScreenEnable(Integer screenEnable) {
		this.screenEnable = screenEnable;
	}
	
	public Integer getQrcodeEnable() {
		return qrcodeEnable;
	}

	public void setQrcodeEnable(Integer qrcodeEnable) {
		this.qrcodeEnable = qrcodeEnable;
	}

	public Integer getPreMinutes() {
		return preMinutes;
	}

	public void setPreMinutes(Integer preMinutes) {
		this.preMinutes = preMinutes;
	}

	public Long getLogoId() {
		return logoId;
	}

	public void setLogoId(Long logoId) {
		this.logoId = logoId;
	}

	public Integer getTplType() {
		return tplType;
	}

	public void setTplType(Integer tplType) {
		this.tplType = tplType;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
	
}
