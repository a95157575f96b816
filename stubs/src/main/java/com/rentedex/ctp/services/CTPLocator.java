// Stand-in for the host platform's service locator: a service by its type, from the application's beans.
package com.rentedex.ctp.services;

import com.rentedex.ctp.common.AppContext;

import java.util.Map;

public final class CTPLocator {

    private static final CTPLocator INSTANCE = new CTPLocator();

    private CTPLocator() {
    }

    public static CTPLocator getInstance() {
        return INSTANCE;
    }

    /** The bean of this type (the first, where several are). */
    public <T> T lookup(Class<T> type) {
        Map<String, T> beans = AppContext.getBeansOfType(type);
        if (beans.isEmpty()) {
            throw new IllegalStateException("no service " + type.getName());
        }
        return beans.values().iterator().next();
    }
}
