// Stand-in for the host platform's event that system properties were (re)loaded, with the properties loaded.
package com.rentedex.ctp.tenant.event;

import com.rentedex.ctp.event.Event;

import java.util.Properties;

public class SysPropertyLoadEvent extends Event {

    private static final long serialVersionUID = 1L;

    private Properties properties;

    public SysPropertyLoadEvent(Object source) {
        super(source);
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
