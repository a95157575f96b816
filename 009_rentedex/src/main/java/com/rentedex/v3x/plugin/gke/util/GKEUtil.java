/*
 * Formats an elapsed time in milliseconds as hours, minutes, seconds and milliseconds, with unit
 * labels taken from the RTX resource bundle. getInstance hands out one shared instance, created on
 * first use.
 */
package com.rentedex.v3x.plugin.gke.util;

import com.rentedex.v3x.common.i18n.ResourceBundleUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 同步工具类
 * 
 */
public class GKEUtil {

	private static GKEUtil gkeutil = null;

	private static final String RTX_RESOURCE_NAME = "com.rentedex.v3x.plugin.rtx.resource.i18n.RTXSynchronResources";

	private final Log logger = LogFactory.getLog(GKEUtil.class);
	
	private GKEUtil() {

	}
	
	
	
	/**
	 * 获得GKEUtil类实例
	 * @return GKEUtil
	 */
	public static GKEUtil getInstance() { 

		if (gkeutil == null) {
			gkeutil = new GKEUtil();
		}
		return gkeutil;
	}
	
	/**
	 * 根据传递的时间日期来算出同步共使用了多少时间
	 * 
	 * @param starTime 同步开始时间
	 * @return String 返回显示的同步时间
	 */
	public String showTime(long starTime) {        
		try {			
			if (starTime < 0) {
				return "";			
			}
			long starSecond = 0;
			long endM = 0;
			long starMinute = 0;
			long endMinuteS = 0;
			long starHour = 0;
			long endHourMi = 0;
			// For 3723456 this gives 3723 s and 456 ms, then 62 min and 3 s, then 1 h and 2 min,
			// so the output is "1"+hour label, "2"+minute label, "3"+second label, "456"+ms label.
			if (starTime > 1000) {
				starSecond = starTime / 1000;
				// 毫秒
				endM = starTime % 1000;
				starMinute = starSecond / 60;
				// 秒
				endMinuteS = starSecond % 60;
				starHour = starMinute / 60;
				// 分钟
				endHourMi = starMinute % 60;
			} else {
				// 毫秒
				endM = starTime;
			}
			StringBuilder buider = new StringBuilder();
			// Hours and minutes are left out when zero, while seconds and milliseconds are always
			// written, so 500 gives "0" seconds and "500" ms.
			buider.append(starHour == 0 ? "" : starHour
					+ ResourceBundleUtil.getString(RTX_RESOURCE_NAME,
							"org.synchron.hour"));
			buider.append(endHourMi == 0 ? "" : endHourMi
					+ ResourceBundleUtil.getString(RTX_RESOURCE_NAME,
							"org.synchron.minutes"));
			buider.append(endMinuteS
					+ ResourceBundleUtil.getString(RTX_RESOURCE_NAME,
							"org.synchron.second"));
			buider.append(endM
					+ ResourceBundleUtil.getString(RTX_RESOURCE_NAME,
							"org.synchron.ms"));
			return buider.toString();
		} catch (Exception e) {
			logger.error("", e);
		}
		return "";
	}
}
