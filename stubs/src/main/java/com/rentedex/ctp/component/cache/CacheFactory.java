// Stand-in for the host platform's cache factory.
package com.rentedex.ctp.component.cache;

import java.util.HashMap;
import java.util.Map;

public final class CacheFactory {

    private static final Map<Class<?>, CacheAccessable> CACHES = new HashMap<Class<?>, CacheAccessable>();
    private static final Map<String, CacheAccessable> NAMED = new HashMap<String, CacheAccessable>();

    private CacheFactory() {
    }

    /** The one cache of this owner class. */
    public static synchronized CacheAccessable getInstance(Class<?> owner) {
        CacheAccessable cache = CACHES.get(owner);
        if (cache == null) {
            cache = new CacheAccessable();
            CACHES.put(owner, cache);
        }
        return cache;
    }

    /** The one cache of this owner name. */
    public static synchronized CacheAccessable getInstance(String owner) {
        CacheAccessable cache = NAMED.get(owner);
        if (cache == null) {
            cache = new CacheAccessable();
            NAMED.put(owner, cache);
        }
        return cache;
    }
}
