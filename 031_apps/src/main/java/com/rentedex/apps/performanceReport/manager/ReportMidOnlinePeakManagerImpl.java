/*
 * Records an online user peak for a time quantum as a new RPTOnlinePeak row, stamped with the
 * current time or, for quantum 22, the last second of the previous day.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.apps.performanceReport.dao.ReportMidOnlinePeakDao;
import com.rentedex.apps.performanceReport.po.RPTOnlinePeak;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.v3x.dee.common.base.util.DateUtils;

import java.util.Date;

/**
 * Description:<p> ReportMidOnlinePeak:报表绩效在线峰值实现类
 * </p>
 * 
 */
public class ReportMidOnlinePeakManagerImpl implements ReportMidOnlinePeakManager{

    private ReportMidOnlinePeakDao reportMidOnlinePeakDao;

    public ReportMidOnlinePeakDao getReportMidOnlinePeakDao() {
        return reportMidOnlinePeakDao;
    }

    public void setReportMidOnlinePeakDao(ReportMidOnlinePeakDao reportMidOnlinePeakDao) {
        this.reportMidOnlinePeakDao = reportMidOnlinePeakDao;
    }

    @Override
	public void insertOnlinePeak(int timeQuantum,int peakValue) {		
		Date recordDate = new Date();
		RPTOnlinePeak rp = new RPTOnlinePeak();
		// A fresh id is assigned before the fields are set and the row is inserted.
		rp.setNewId();
		// Quantum 22 is dated to yesterday: when called during day D, the stamp becomes D-1 at
		// 23:59:59, built by formatting the shifted date and parsing it back.
		if(timeQuantum==22){
			recordDate = DateUtil.addDay(recordDate,-1);
			String strRecordDate = DateUtil.getDate(recordDate)+" 23:59:59";
			recordDate = DateUtils.parseDate(strRecordDate,"yyyy-MM-dd hh:mm:ss");
		}
		rp.setRecordDate(recordDate);
		rp.setTimeQuantum(timeQuantum);
		rp.setPeakValue(peakValue);		
		reportMidOnlinePeakDao.insertOnlinePeak(rp);
	}
	
	
}
