/*
 * Decides whether the uc plugin may start. A zx.enable value of exactly "true" always blocks it;
 * otherwise only a uc.enable value of exactly "true" allows it.
 */
package com.rentedex.apps.uc;

import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

public class UcPluginInitializer implements PluginInitializer {

	@Override
	public boolean isAllowStartup(PluginDefinition pd, Logger log) {
		if("true".equals(pd.getPluginProperty("zx.enable"))){
			return false;
		}
		return "true".equals(pd.getPluginProperty("uc.enable"));
	}

}
