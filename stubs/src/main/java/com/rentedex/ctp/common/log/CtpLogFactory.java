// Stand-in for the host platform's log factory.
package com.rentedex.ctp.common.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class CtpLogFactory {

    private CtpLogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return LogFactory.getLog(type);
    }

    /** The log of this name. */
    public static Log getLog(String name) {
        return LogFactory.getLog(name);
    }
}
