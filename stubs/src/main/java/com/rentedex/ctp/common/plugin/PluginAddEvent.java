// Stand-in for the host platform's event that plug-ins were added.
package com.rentedex.ctp.common.plugin;

import com.rentedex.ctp.event.Event;

import java.util.Set;

public class PluginAddEvent extends Event {

    private static final long serialVersionUID = 1L;

    private Set<String> plugins;

    public PluginAddEvent(Object source) {
        super(source);
    }

    /** The ids of the plug-ins added. */
    public Set<String> getPlugins() {
        return plugins;
    }

    public void setPlugins(Set<String> plugins) {
        this.plugins = plugins;
    }
}
