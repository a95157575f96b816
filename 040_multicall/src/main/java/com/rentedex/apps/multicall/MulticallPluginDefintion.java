/*
 * Lets the plugin start only when its multicall.enabled property is exactly the string "1"; any
 * other value, or a missing one, blocks startup.
 */
package com.rentedex.apps.multicall;

import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

public class MulticallPluginDefintion implements PluginInitializer {
    @Override
    public boolean isAllowStartup(PluginDefinition pluginDefinition, Logger logger) {
        return "1".equals(pluginDefinition.getPluginProperty("multicall.enabled"));
    }
}
