/*
 * Plugin startup hook that always allows the plugin to start, whatever definition and logger it
 * receives.
 */
package com.rentedex.apps.u8;

import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

public class U8PluginInitializer implements PluginInitializer {
      
    @Override
	public boolean isAllowStartup(PluginDefinition pd, Logger log) {
       return true;
    }



}
