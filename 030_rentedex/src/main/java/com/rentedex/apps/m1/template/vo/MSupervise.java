/*
 * Holds the supervision details attached to a template (supervisor ID and name, wake-up time and
 * supervision content) as plain string properties read and written through getters and setters.
 */
package com.rentedex.apps.m1.template.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 督办信息
 *
 */
public class MSupervise extends MBaseVO {
	/**
	 * 督办人ID
	 */
	String supervisorsId;
	/**
	 * 督办人名称
	 */
	String supervisors;
	/**
	 * 唤醒时间
	 */
	String awakeDate;
	/**
	 * 督办内容
	 */
	String superviseTitle;
	
	public String getSupervisorsId() {
		return supervisorsId;
	}
	public void setSupervisorsId(String supervisorsId) {
		this.supervisorsId = supervisorsId;
	}
	public String getSupervisors() {
		return supervisors;
	}
	public void setSupervisors(String supervisors) {
		this.supervisors = supervisors;
	}
	/**
	 * The wake-up time is kept as a raw string; no parsing or format check happens here.
	 */
	public String getAwakeDate() {
		return awakeDate;
	}
	public void setAwakeDate(String awakeDate) {
		this.awakeDate = awakeDate;
	}
	public String getSuperviseTitle() {
		return superviseTitle;
	}
	public void setSuperviseTitle(String superviseTitle) {
		this.superviseTitle = superviseTitle;
	}
	
}
