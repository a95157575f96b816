/*
 * Allows the EAS plugin to start only when its plugin property eas.enabled is exactly the string
 * "1"; any other value, or no value, blocks startup.
 */
package com.rentedex.apps.eas;

import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;

import org.apache.log4j.Logger;

/**
 * EAS插件初始化，eas.enabled为1时允许启动
 */
public class EASPluginDefintion implements PluginInitializer
{
    @Override
    public boolean isAllowStartup(PluginDefinition arg0, Logger arg1)
    {
        return "1".equals(arg0.getPluginProperty("eas.enabled"));
    }
    
}
