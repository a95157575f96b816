/*
 * Allows the zx plugin to start only when its zx.enable property is exactly the string true; a
 * missing value or TRUE refuses startup.
 */
package com.rentedex.apps.zx;

import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

/**
 * @description 插件初始化检测
 */
public class ZxPluginInitializer implements PluginInitializer {

	@Override
	public boolean isAllowStartup(PluginDefinition pd, Logger log) {
		return "true".equals(pd.getPluginProperty("zx.enable"));
	}
	
}
