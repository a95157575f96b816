// Stand-in for the host platform's cache map over the database: on this single node, a map in memory filled from its
// loader when it is made (all rows); the callers keep it up to date as they change the rows.
package com.rentedex.ctp.component.cache;

import com.rentedex.ctp.component.cache.redis.L2CacheMapLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdvancedCacheMap<K, V, I> {

    private final Map<K, V> map = new ConcurrentHashMap<K, V>();

    AdvancedCacheMap(L2CacheMapLoader<K, V, I> loader) {
        Map<K, V> all = loader.loadAllDatasFromDB();
        if (all != null) {
            map.putAll(all);
        }
    }

    public V get(K key) {
        return map.get(key);
    }

    public void put(K key, V value) {
        map.put(key, value);
    }

    public void remove(K key) {
        map.remove(key);
    }

    public void clear() {
        map.clear();
    }
}
