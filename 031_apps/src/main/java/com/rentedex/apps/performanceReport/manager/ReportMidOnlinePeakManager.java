/*
 * Declares recording of one online peak value for a time quantum.
 */
package com.rentedex.apps.performanceReport.manager;

/**
 * @Description:<p> ReportMidOnlinePeak:报表绩效在线峰值接口类
 * </p>
 * 
 */
public interface ReportMidOnlinePeakManager {
	
	void insertOnlinePeak(int timeQuantum,int peakValue);

}
