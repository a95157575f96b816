// Stand-in for the host platform's cache of one owner class, which makes its cache maps.
package com.rentedex.ctp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheAccessable {

    private final Map<String, CacheMap<?, ?>> maps = new ConcurrentHashMap<String, CacheMap<?, ?>>();

    /** The map of this name, made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <K, V> CacheMap<K, V> createMap(String name) {
        if (!maps.containsKey(name)) {
            maps.put(name, new CacheMap<K, V>());
        }
        return (CacheMap<K, V>) maps.get(name);
    }

    /** The map made under this name, null if none. */
    @SuppressWarnings("unchecked")
    public <K, V> CacheMap<K, V> getMap(String name) {
        return (CacheMap<K, V>) maps.get(name);
    }
}
