// Stand-in for the host platform's cache of one owner class, which makes its cache maps.
package com.rentedex.ctp.component.cache;

import com.rentedex.ctp.component.cache.redis.L2CacheMapLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheAccessable {

    private final Map<String, CacheMap<?, ?>> maps = new ConcurrentHashMap<String, CacheMap<?, ?>>();

    /** The map of this name, made on first use with this loader. */
    @SuppressWarnings("unchecked")
    public synchronized <K, V> CacheMap<K, V> createMap(String name, CacheConfiguration configuration, MapDataLoader<K, ?> loader,
            boolean clustered) {
        if (!maps.containsKey(name)) {
            maps.put(name, new CacheMap<K, V>(loader));
        }
        return (CacheMap<K, V>) maps.get(name);
    }

    public <K, V> CacheMap<K, V> createMap(String name, MapDataLoader<K, ?> loader) {
        return createMap(name, null, loader, false);
    }

    public boolean isCacheMapExist(String name) {
        return maps.containsKey(name);
    }

    @SuppressWarnings("unchecked")
    public <K, V> CacheMap<K, V> getMap(String name) {
        return (CacheMap<K, V>) maps.get(name);
    }

    public <K, V, I> AdvancedCacheMap<K, V, I> createAdvancedMap(String name, L2CacheMapLoader<K, V, I> loader, boolean clustered) {
        return new AdvancedCacheMap<K, V, I>(loader);
    }

    /** The same, keeping at most this many entries in the first level (here: all of them). */
    public <K, V, I> AdvancedCacheMap<K, V, I> createAdvancedMap(String name, L2CacheMapLoader<K, V, I> loader, boolean clustered, int size) {
        return new AdvancedCacheMap<K, V, I>(loader);
    }
}
