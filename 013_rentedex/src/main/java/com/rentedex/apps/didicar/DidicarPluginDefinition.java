/*
 * Startup check for the plugin: it returns true for every definition and logger, so this hook
 * never refuses startup.
 */
package com.rentedex.apps.didicar;

import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

/**
 * 滴滴用车插件启动判断，始终允许启动
 *
 */
public class DidicarPluginDefinition implements PluginInitializer {

	@Override
	public boolean isAllowStartup(PluginDefinition plugindef, Logger logger) {
		return true;
	}


}
