/*
 * Lets the plugin start only when its property archive.integration.enable is exactly the string
 * "true"; any other value, including a missing one, blocks startup.
 */
package com.rentedex.apps.archive.appsinitializer;

import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

public class ArchiveDocInitializer implements PluginInitializer{

	@Override
	public boolean isAllowStartup(PluginDefinition pd, Logger arg1) {
		String start=pd.getPluginProperty("archive.integration.enable");
		if("true".equals(start)){
			return true;
		}
		return false;
	}

}
