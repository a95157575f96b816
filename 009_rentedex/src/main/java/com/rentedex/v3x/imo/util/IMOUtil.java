/*
 * Formats a duration in milliseconds as hour, minute, second and millisecond parts, with unit
 * words from the RTX resource bundle. It works through one instance that getInstance() creates on
 * first use.
 */
package com.rentedex.v3x.imo.util;

import com.rentedex.v3x.common.i18n.ResourceBundleUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * IMO的一些工具类
 * 
 * 
 */
public class IMOUtil {
		
	private static IMOUtil imoutil = null;
	
	/**
	 * 资源文件
	 */
	private static final String RTX_RESOURCE_NAME="com.rentedex.v3x.plugin.rtx.resource.i18n.RTXSynchronResources";

	// 该类的日志记录器
	private final Log logger = LogFactory.getLog(IMOUtil.class);

	/**
	 * 功能:构造函数,此处定义为私有
	 */
	private IMOUtil() {
	}

	/**
	 * 功能:取得一个指向此类的实例的引用.
	 * 
	 * @return 返回一个指向本类的实例的引用
	 */
	public static IMOUtil getInstance() {
		if (imoutil == null) {
			imoutil = new IMOUtil();
		}
		return imoutil;
	}
	
	/**
	 * 把毫秒数转换成：**时**分**秒**毫秒的格式，时、分为0时省略
	 * @param starTime
	 * @return
	 */
	public String showTime(long starTime) {
		try {
			if (starTime < 0) {
				return "";
			}
			long endHourMi = 0;
			long starHour = 0;
			long endM = 0;
			long endMinuteS = 0;
			long starMinute = 0;
			long starSecond = 0;
			// Under 1000 ms only the millisecond part is set, so 999 gives 0 seconds and 999 ms.
			if (starTime >= 1000) {
				starSecond = starTime / 1000;
				endM = starTime % 1000;
				starMinute = starSecond / 60;
				endMinuteS = starSecond % 60;
				starHour = starMinute / 60;
				endHourMi = starMinute % 60;
			} else {
				endM = starTime;
			}
			// Hours and minutes are left out when they are zero, but seconds and milliseconds
			// always appear. So 3723004 gives 1 hour, 2 minutes, 3 seconds and 4 ms, while 3600000
			// gives 1 hour, 0 seconds and 0 ms.
			return (starHour == 0 ? "" : starHour + ResourceBundleUtil.getString(
					RTX_RESOURCE_NAME, "org.synchron.hour")) + (endHourMi == 0 ? "" : endHourMi + ResourceBundleUtil.getString(
							RTX_RESOURCE_NAME, "org.synchron.minutes")) + endMinuteS+ResourceBundleUtil.getString(
							RTX_RESOURCE_NAME, "org.synchron.second") + endM+ResourceBundleUtil.getString(
									RTX_RESOURCE_NAME, "org.synchron.ms");
		} catch (Exception ex) {
			// A failed bundle lookup is logged, and the method returns "".
			logger.error("", ex);
		}
		return "";
	}
}
