// Stand-in for the host platform's cluster-wide cache map: on this single node, a map in memory; a key that is not in
// it is asked of its loader.
package com.rentedex.ctp.component.cache;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CacheMap<K, V> {

    private final Map<K, V> map = new ConcurrentHashMap<K, V>();
    private final MapDataLoader<K, ?> loader;

    CacheMap(MapDataLoader<K, ?> loader) {
        this.loader = loader;
    }

    /** The value of the key, else the one its loader gives (kept), else null. */
    @SuppressWarnings("unchecked")
    public V get(K key) {
        V value = map.get(key);
        if (value == null && loader != null) {
            value = (V) loader.load(key);
            if (value != null) {
                map.put(key, value);
            }
        }
        return value;
    }

    /** The values of these keys that are there. */
    public Map<K, V> getBatch(Collection<K> keys) {
        Map<K, V> values = new HashMap<K, V>();
        for (K key : keys) {
            V value = get(key);
            if (value != null) {
                values.put(key, value);
            }
        }
        return values;
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public void putAll(Map<K, V> values) {
        map.putAll(values);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Set<K> keySet() {
        return new HashSet<K>(map.keySet());
    }
}
