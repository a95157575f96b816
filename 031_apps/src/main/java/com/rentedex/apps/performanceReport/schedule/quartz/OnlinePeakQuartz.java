/*
 * Scheduled job that samples the server's online user count on each run and keeps the highest
 * count seen. At each even hour it saves that peak under the previous two-hour slot and then
 * resets it. The peak and the next due hour are static fields, so every instance in the JVM shares
 * them, and the first run after startup only sets when the first save is due.
 */
package com.rentedex.apps.performanceReport.schedule.quartz;

import com.rentedex.apps.performanceReport.manager.ReportMidOnlinePeakManager;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.login.online.OnlineRecorder;
import com.rentedex.ctp.util.DateUtil;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 在线峰值调度
 * <p>
 * Description: 信息与知识管理平台
 * </p>
 * 
 */
 
public class OnlinePeakQuartz implements QuartzJob {

	/**
	 * nextInsertTime is -1 until the first run has found the next even hour.
	 */
	private Log log = LogFactory.getLog(OnlinePeakQuartz.class);

	// 下次插入记录的时间
	private static int nextInsertTime = -1;
	// 当前峰值
	private static int peakInitValue = 0;
	private ReportMidOnlinePeakManager reportMidOnlinePeakManager;

	public ReportMidOnlinePeakManager getReportMidOnlinePeakManager() {
		return reportMidOnlinePeakManager;
	}

	public void setReportMidOnlinePeakManager(ReportMidOnlinePeakManager reportMidOnlinePeakManager) {
		this.reportMidOnlinePeakManager = reportMidOnlinePeakManager;
	}

	public void execute(Map<String, String> parameters) {
		doMainJob();
	}

	private void doMainJob() {
		// 在线峰值记录时间点(小时)
		int[] times = { 00, 02, 04, 06, 8, 10, 12, 14, 16, 18, 20, 22 };
		// 获取在线峰值
		int onlinePeakValue = OnlineRecorder.getOnlineUserNumber4Server();
		// 如果峰值大于初始值,则初始值等于峰值.
		if (onlinePeakValue > peakInitValue) {
			peakInitValue = onlinePeakValue;
		}

		// Hour of day from 0 to 23, using the HH pattern.
		int hour = Integer.parseInt(DateUtil.getDate("HH"));
		// 首次启动项目,如果当前时间等于记录时间则初始保存记录.(00:00:00 02:00:00 等时间)
		if (nextInsertTime == -1) {
			for (int i = 0; i < times.length; i++) {
				if (hour == times[i]) {
					//插入在线峰值.
					reportMidOnlinePeakManager.insertOnlinePeak(hour == 00 ? 22 : hour - 2, peakInitValue);
					//设置下次记录时间
					nextInsertTime = hour == 22 ? 00 : hour + 2; 
					log.info("F8 TRACK=" + hour + " date=" + DateUtil.get19DateAndTime() + "nextInsertTime=" + nextInsertTime + " nextInsertTime=" + nextInsertTime + " peakInitValue=" + peakInitValue);
					//重置峰值
					peakInitValue = 0;
					return;
				} else if (hour < times[i]) {
					// 如果系统运行时,当前时间小于记录时间则保存下次记录时间.
					nextInsertTime = times[i];
					return;
				}
			}
			return;
		}else{
			//如果系统为非首次运行,当当前时间等于下次记录时间则插入峰值.
			if(hour == nextInsertTime){
				reportMidOnlinePeakManager.insertOnlinePeak(hour == 00 ? 22 : hour - 2, peakInitValue);
				nextInsertTime = hour == 22 ? 00 : hour + 2;
				log.info("F8 Restart TRACK=" + hour + " date=" + DateUtil.get19DateAndTime() + "nextInsertTime=" + nextInsertTime + " nextInsertTime=" + nextInsertTime + " peakInitValue=" + peakInitValue);
				peakInitValue = 0;
			}
		}
	}
}
