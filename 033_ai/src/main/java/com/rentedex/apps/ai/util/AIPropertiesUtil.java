package com.rentedex.apps.ai.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.PropertiesLoader;

import java.io.File;
import java.util.Properties;

/**
 * 读取智能处理配置(plugin/ai/ai_processing.properties)
 */
public class AIPropertiesUtil {

	/**
	 * The file is read on each call, so an edit is seen by the next call.
	 */
	public static Properties loadAIProperties() {
		return PropertiesLoader.load(new File(AppContext.getCfgHome().getPath() + "/plugin/ai/ai_processing.properties"));
	}

}
