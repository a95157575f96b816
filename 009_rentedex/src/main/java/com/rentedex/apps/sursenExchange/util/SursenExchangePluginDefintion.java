/*
 * Lets the plugin start only when its property sursenExchange.enabled is exactly the string "1";
 * any other value, including a missing one, keeps it from starting.
 */
package com.rentedex.apps.sursenExchange.util;

import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

public class SursenExchangePluginDefintion implements PluginInitializer {

	@Override
	public boolean isAllowStartup(PluginDefinition pd, Logger log) {
		boolean isAllowSursenStart = false;
		String sursenEnabled = pd.getPluginProperty("sursenExchange.enabled");
		if ("1".equals(sursenEnabled)) {
			isAllowSursenStart = true;
		}
		return isAllowSursenStart;
	}
}
