// Stand-in for the host platform's cache factory.
package com.rentedex.ctp.common.cache;

public final class CacheFactory {

    private CacheFactory() {
    }

    private static final java.util.Map<Class<?>, CacheAccessable> CACHES = new java.util.HashMap<Class<?>, CacheAccessable>();

    /** The one cache of this owner class. */
    public static synchronized CacheAccessable getInstance(Class<?> owner) {
        CacheAccessable cache = CACHES.get(owner);
        if (cache == null) {
            cache = new CacheAccessable();
            CACHES.put(owner, cache);
        }
        return cache;
    }

    /** Whether the caches are filled from another node of the cluster instead of the database: never on a single node. */
    public static boolean isSkipFillData() {
        return false;
    }

    private static final java.util.Map<String, CacheAccessable> NAMED = new java.util.HashMap<String, CacheAccessable>();

    /** The one cache of this name. */
    public static synchronized CacheAccessable getInstance(String name) {
        CacheAccessable cache = NAMED.get(name);
        if (cache == null) {
            cache = new CacheAccessable();
            NAMED.put(name, cache);
        }
        return cache;
    }
}
