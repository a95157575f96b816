/*
 * Registers the daily log-cleanup job at system initialization, unless a job with the same group
 * and name already exists.
 */
package com.rentedex.apps.cip.util;

import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.util.Datetimes;

import java.util.Calendar;

import org.apache.commons.logging.Log;

public class CipLogPeriodInitializer extends AbstractSystemInitializer{

	private static final Log logger = CtpLogFactory.getLog(CipLogPeriodInitializer.class);
	@Override
	public void initialize() {
		initializeAutoDelLogJob();
	}
	
	 private void initializeAutoDelLogJob() {
		 logger.info("CIP自动清理日志定时任务创建开始...");
	        try{
	        	if(!QuartzHolder.hasQuartzJob("autoDelLogGroup", "autoDelLog")){
	        		//每日凌晨0点执行
	        		Calendar currentDate = Calendar.getInstance() ;
	        		currentDate.add(Calendar.DATE, 1);
	        		currentDate.set(Calendar.HOUR_OF_DAY, 0);
	        		currentDate.set(Calendar.MINUTE, 0);
	        		currentDate.set(Calendar.SECOND, 0);
	        		currentDate.set(Calendar.MILLISECOND, 0);
	        		logger.info("下次调度时间：" + Datetimes.formatNoTimeZone(currentDate.getTime(), "yyyy-MM-dd HH:mm:ss"));
	        		QuartzHolder.newQuartzJobPerDay("autoDelLogGroup", "autoDelLog", currentDate.getTime(), "autoDeleteLogJob",null);
	            	logger.info("CIP自动清理日志定时任务创建成功...");
	            }
	        }catch (Exception e) {
	        	logger.error("CIP自动清理日志定时任务创建异常!", e);
			}
	        

	    }

}
