/*
 * Quartz job that asks the injected DAO to delete push-message log entries up to a cutoff
 * timestamp string: the end of the day seven days before the run. The DAO must be set through the
 * setter before execute runs.
 */
package com.rentedex.apps.m3.message.job;

import com.rentedex.apps.m3.message.dao.IM3PnsMessageLogDao;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PnsMessageLogClearJob implements QuartzJob {

	private IM3PnsMessageLogDao m3PnsMessageLogDao;
	
	@Override
	public void execute(Map<String, String> parameters) {
		// The parameters map is ignored, and the cutoff is computed from the current clock on
		// every run.
		m3PnsMessageLogDao.deleteByDate(getRunDateTime());
	}

	/**
	 * 获取前7天日期
	 *
	 */
	private static String getRunDateTime(){
		Date currentDate = new Date();
		long currentTime = currentDate.getTime();
		// 7*24*60*60*1000 = 604,800,000 ms, which fits in an int before it is widened to long.
		long workTime =  7*24*60*60*1000;
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		// A run on any time of day D formats to D minus seven days as yyyy-MM-dd, so the cutoff
		// becomes that day plus " 23:59:59".
		String runDateTime =  sf.format(currentTime - workTime);
		if (!StringUtils.isBlank(runDateTime)) {
			return  runDateTime + " 23:59:59";
		}
		// This fallback to today's date runs only if formatting the earlier date gave a blank
		// string.
		runDateTime = sf.format(currentTime);
		return  runDateTime + " 23:59:59";  //截止时间设置为当天23:59:59,这样当天数据将会被全部删除
	}
	
	public IM3PnsMessageLogDao getM3PnsMessageLogDao() {
		return m3PnsMessageLogDao;
	}

	public void setM3PnsMessageLogDao(IM3PnsMessageLogDao m3PnsMessageLogDao) {
		this.m3PnsMessageLogDao = m3PnsMessageLogDao;
	}
	
}
