/*
 * Keeps per-key timestamps as config items named "timeStamp:" plus the key, each holding epoch
 * milliseconds as text.
 */
package com.rentedex.apps.zx.utils;

import com.rentedex.apps.zx.manager.config.ZxConfigManager;
import com.rentedex.apps.zx.po.ZxConfigItem;
import com.rentedex.ctp.common.AppContext;

public class ZxTimeStampUtils {

	private static ZxConfigManager zxConfigManager = (ZxConfigManager) AppContext.getBean("zxConfigManager");

	public static Long updateTimeStamp(String key){
		Long timeStamp = System.currentTimeMillis();
		zxConfigManager.saveZxConfigItem("timeStamp:" + key, timeStamp.toString());
		return timeStamp;
	}
	
	/**
	 * A missing item gives 0. When forceUpdate is set, it instead stores the current time and
	 * returns it. For example, key "org" reads the item "timeStamp:org".
	 */
	public static Long getTimeStamp(String key, boolean forceUpdate) {
		Long timeStamp;
		ZxConfigItem zxConfigItem = zxConfigManager.getZxConfigItem("timeStamp:" + key);
		if(zxConfigItem == null){
			if(forceUpdate){
				timeStamp = updateTimeStamp(key);
			}else{
				timeStamp = 0L;
			}
		}else{
			// A stored value that is not a number throws NumberFormatException.
			timeStamp = Long.valueOf(zxConfigItem.getConfigValue());
		}
		return timeStamp;
	}

	public static void clearTimeStamp(String key) {
		ZxConfigItem zxConfigItem = zxConfigManager.getZxConfigItem("timeStamp:" + key);
		// The item is deleted only when it exists.
		if(zxConfigItem != null){
			zxConfigManager.deleteZxConfigItem("timeStamp:" + key);	
		}
	}
	
}
