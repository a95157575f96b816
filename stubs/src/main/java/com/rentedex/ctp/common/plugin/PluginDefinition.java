// Stand-in for the host platform's plug-in definition, read by the start from plugin/<id>/pluginCfg.xml.
package com.rentedex.ctp.common.plugin;

import java.util.Properties;

public class PluginDefinition {

    private final String id;
    private final Properties pluginProperties;

    public PluginDefinition(String id, Properties pluginProperties) {
        this.id = id;
        this.pluginProperties = pluginProperties;
    }

    public String getId() {
        return id;
    }

    /** The plug-in's name: its id (the definitions here give no other). */
    public String getName() {
        return id;
    }

    public String getPluginProperty(String name) {
        return pluginProperties.getProperty(name);
    }
}
