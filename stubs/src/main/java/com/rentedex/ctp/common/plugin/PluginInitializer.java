// Stand-in for the host platform's plug-in initializer: asked by the start whether its plug-in may start.
package com.rentedex.ctp.common.plugin;

import org.apache.log4j.Logger;

public interface PluginInitializer {

    boolean isAllowStartup(PluginDefinition pluginDefinition, Logger logger);
}
