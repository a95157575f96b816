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

    private final Map<String, CacheSet<?>> sets = new ConcurrentHashMap<String, CacheSet<?>>();

    /** The set of this name, made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <V> CacheSet<V> createSet(String name) {
        if (!sets.containsKey(name)) {
            sets.put(name, new CacheSet<V>());
        }
        return (CacheSet<V>) sets.get(name);
    }

    /** The map made under this name, null if none. */
    @SuppressWarnings("unchecked")
    public <K, V> CacheMap<K, V> getMap(String name) {
        return (CacheMap<K, V>) maps.get(name);
    }

    /** The map of this name, keeping its entries in the order they came in, made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <K, V> CacheMap<K, V> createLinkedMap(String name) {
        if (!maps.containsKey(name)) {
            maps.put(name, new CacheMap<K, V>(java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<K, V>())));
        }
        return (CacheMap<K, V>) maps.get(name);
    }

    private final Map<String, CacheObject<?>> objects = new ConcurrentHashMap<String, CacheObject<?>>();

    /** Whether a single value of this name was made. */
    public boolean isExist(String name) {
        return objects.containsKey(name);
    }

    /** The single value made under this name, null if none. */
    @SuppressWarnings("unchecked")
    public <T> CacheObject<T> getObject(String name) {
        return (CacheObject<T>) objects.get(name);
    }

    /** The single value of this name, made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> CacheObject<T> createObject(String name) {
        if (!objects.containsKey(name)) {
            objects.put(name, new CacheObject<T>());
        }
        return (CacheObject<T>) objects.get(name);
    }
}
