/*
 * Stores an RPTOnlinePeak record by handing it straight to DBAgent.save, with no checks or
 * transformation.
 */
package com.rentedex.apps.performanceReport.dao;

import com.rentedex.apps.performanceReport.po.RPTOnlinePeak;
import com.rentedex.ctp.util.DBAgent;

public class ReportMidOnlinePeakDaoImpl implements ReportMidOnlinePeakDao {

	@Override
	public void insertOnlinePeak(RPTOnlinePeak rp) {
		DBAgent.save(rp);
	}

}
