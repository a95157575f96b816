/*
 * Allows the NC business platform plugin to start based on its switch properties, reading cluster
 * properties when the system property set is null or empty.
 */
package com.rentedex.apps.ncbusiness;

import com.rentedex.apps.ntp.util.NTPropertiesUtil;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import java.util.Properties;

import org.apache.log4j.Logger;

public class NCBusinessPlatFormInit implements PluginInitializer {

	@Override
	public boolean isAllowStartup(PluginDefinition pluginDefinition,Logger logger) {
		//NC业务集成平台
		Properties p = SystemProperties.getInstance().getAllProperties();
	    if (p == null || p.isEmpty())
			p = NTPropertiesUtil.readClusterProperties();
	    // Startup is allowed only when one of the three keys holds exactly "true"; "TRUE", blanks
	    // or missing keys give false.
	    return "true".equals(p.getProperty("ncbusinessplatform.plugin.enabled")) || "true".equals(p.getProperty("ncbusiness.plugin.enabled")) || "true".equals(p.getProperty("ncbusiness.plugin.enable"));
	}

}
