/*
 * Persistent record of one two-hour online peak. It holds the date the row is filed under, the
 * slot's starting hour and the highest online count seen in that slot. OnlineTrendReportQuartz
 * fills it and saves it, and the id comes from BasePO.setNewId.
 */
package com.rentedex.apps.performancereport.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class RPTOnlinePeak extends BasePO {
   
	private static final long serialVersionUID = 7290621234503503216L;

	// 记录时间
    private Date recordDate;
    
    // 时间段
    private Integer timeQuantum;
    
    // 峰值
    private Integer peakValue;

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
