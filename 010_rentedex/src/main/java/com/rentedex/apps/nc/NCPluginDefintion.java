/*
 * Lets the plugin start only when its nc.enabled property is exactly the string "1"; any other
 * value or a missing property blocks startup.
 */
package com.rentedex.apps.nc;

import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

public class NCPluginDefintion implements PluginInitializer {

	@Override
	public boolean isAllowStartup(PluginDefinition pluginDefinition, Logger logger) {
		return "1".equals(pluginDefinition.getPluginProperty("nc.enabled"));
	}

}
