/*
 * Gates plugin startup on one property read from the plugin definition, whereas the module
 * initializer reads its settings from system properties.
 */
package com.rentedex.apps.videoconference;

import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;
import com.rentedex.ctp.util.Strings;

import org.apache.log4j.Logger;

/**
 * 判断是否启动视频会议插件的类：配置了videoconference.url时才允许启动
 */
public class VideoConferencePluginInitializer implements PluginInitializer{

	@Override
	public boolean isAllowStartup(PluginDefinition pd, Logger log) {
		
		boolean isAllow = false;
		// A missing or blank url keeps the default of false, so the plugin does not start.
		if(Strings.isNotBlank(pd.getPluginProperty("videoconference.url"))){
			isAllow = true;
		}
		return isAllow;
	}

}
