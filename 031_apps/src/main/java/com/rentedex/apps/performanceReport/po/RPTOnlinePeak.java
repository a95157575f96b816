/*
 * Persistent object for one online-peak sample, holding the record date, the sampled hour and the
 * peak number of users online, each with a plain getter and setter.
 */
package com.rentedex.apps.performanceReport.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * <p>
 * Title: 信息与知识管理平台,通用.保存在线峰值对象
 * </p>
 * <p>
 * Description: 信息与知识管理平台
 * </p>
 * <p>
 * Summary: 相当于建立了一张与数据库表对应的类
 * </p>
 * 
 */
 
public class RPTOnlinePeak  extends BasePO {
	
	/**
	 * 处理序列化的ID
	 */
	private static final long serialVersionUID = 7290621234503503216L;

	private Date recordDate;  // 记录日期

	/**
	 * Boxed Integer fields, so an unset value stays null rather than 0.
	 */
	private Integer timeQuantum; // 采样时间(小时)

	private Integer peakValue; // 峰值在线人数

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}

	public Integer getTimeQuantum() {
		return timeQuantum;
	}

	public void setTimeQuantum(Integer timeQuantum) {
		this.timeQuantum = timeQuantum;
	}

	public Integer getPeakValue() {
		return peakValue;
	}

	public void setPeakValue(Integer peakValue) {
		this.peakValue = peakValue;
	}
}
