/*
 * Holds the location of the wechat plugin config, resolved once at class load as <cfg
 * home>/plugin/weixin/config, and the pcapp.json file inside it.
 */
package com.rentedex.apps.weixin.constants;

import com.rentedex.ctp.common.AppContext;

import java.io.File;

public class ConstantsManager {
	
	// ============= 微信插件配置文件存放路径 ================
	
	public static final class CONFIG_FILE_PATH {
		private static String WEXIN_HOME_CONFIG = AppContext.getCfgHome().getAbsolutePath() + File.separator + "plugin" + File.separator + "weixin" + File.separator + "config";
		
		public static String PC_APP_CONFIG = WEXIN_HOME_CONFIG + File.separator + "pcapp.json";
	}
	
}
