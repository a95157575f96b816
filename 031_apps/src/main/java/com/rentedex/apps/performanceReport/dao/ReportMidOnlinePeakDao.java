/*
 * Declares a single operation that stores one RPTOnlinePeak record.
 */
package com.rentedex.apps.performanceReport.dao;

import com.rentedex.apps.performanceReport.po.RPTOnlinePeak;

public interface ReportMidOnlinePeakDao {
	/**
	 * 新增数据
	 * @param rp
	 */
	public void insertOnlinePeak(RPTOnlinePeak rp);
}
