/*
 * Decides whether the CA plugin may start by reading one plugin property.
 */
package com.rentedex.v3x.plugin.ca;

import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

public class CAPluginInitializer implements PluginInitializer {

	@Override
	public boolean isAllowStartup(PluginDefinition pd, Logger log) {
		
		// A constant-first equals means a null value, or any text except exact lowercase "true",
		// blocks startup.
		if("true".equals(pd.getPluginProperty("ca.enable"))){
			return true;
		}
		return false;
	}

}
