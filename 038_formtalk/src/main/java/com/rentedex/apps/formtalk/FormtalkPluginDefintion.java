/*
 * Gates plugin startup: it returns true only when the plugin property formtalk.enabled equals the
 * string "1"; any other or missing value blocks startup.
 */
package com.rentedex.apps.formtalk;

import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

public class FormtalkPluginDefintion implements PluginInitializer {

	@Override
	public boolean isAllowStartup(PluginDefinition pluginDefinition, Logger log) {
		// 判断插件配置中formtalk.enabled参数是否为1，为1才允许启动
		if (!"1".equals(pluginDefinition.getPluginProperty("formtalk.enabled"))) {
			return false;
		}
		return true;
	}

}
