// Stand-in for the host platform's cache map over the database: on this single node, a map in memory filled from its
// loader at its first use; a key that is not in it is read from the database by the loader.
package com.rentedex.ctp.component.cache;

import com.rentedex.ctp.component.cache.redis.L2CacheMapLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdvancedCacheMap<K, V, I> {

    private final Map<K, V> map = new ConcurrentHashMap<K, V>();
    private final L2CacheMapLoader<K, V, I> loader;
    private boolean loaded;

    AdvancedCacheMap(L2CacheMapLoader<K, V, I> loader) {
        this.loader = loader;
    }

    private synchronized void load() {
        if (!loaded) {
            loaded = true;
            Map<K, V> all = loader.loadAllDatasFromDB();
            if (all != null) {
                map.putAll(all);
            }
        }
    }

    public V get(K key) {
        load();
        V value = map.get(key);
        if (value == null) {
            value = loader.loadDataFromDB(key);
            if (value != null) {
                map.put(key, value);
            }
        }
        return value;
    }

    public void put(K key, V value) {
        load();
        map.put(key, value);
    }

    public void remove(K key) {
        load();
        map.remove(key);
    }

    /** Empties the map: it is filled from the loader again at its next use. */
    public synchronized void clear() {
        map.clear();
        loaded = false;
    }
}
