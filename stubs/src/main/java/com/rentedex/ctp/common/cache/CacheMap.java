// Stand-in for the host platform's cluster-wide cache map: on this single node, a map in memory.
package com.rentedex.ctp.common.cache;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CacheMap<K, V> {

    private final Map<K, V> map;

    public CacheMap() {
        this(new ConcurrentHashMap<K, V>());
    }

    /** A cache map that keeps its entries in this map (a linked one keeps them in the order they came in). */
    CacheMap(Map<K, V> map) {
        this.map = map;
    }

    private CacheDataLoader<K, V> dataLoader;

    /** The loader that reads the entries again from their source (null where none was set). */
    public CacheDataLoader<K, V> getDataLoader() {
        return dataLoader;
    }

    public void setDataLoader(CacheDataLoader<K, V> dataLoader) {
        dataLoader.bind(this);
        this.dataLoader = dataLoader;
    }

    /** Tells the cluster's other nodes that the entry under the key changed; on this single node there are none. */
    public void notifyUpdate(K key) {
    }

    /** Tells the cluster's other nodes that the entries under the keys changed; on this single node there are none. */
    public void notifyUpdate(java.util.Collection<K> keys) {
    }

    /** Keeps the value under the key; nothing is kept under no key (get gives null for it). */
    public V put(K key, V value) {
        return key == null ? null : map.put(key, value);
    }

    /** The value under the key; null for no key, as for a key not in the map. */
    public V get(K key) {
        return key == null ? null : map.get(key);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    public void removeAll(Collection<K> keys) {
        map.keySet().removeAll(keys);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Collection<V> values() {
        return map.values();
    }

    public void clear() {
        map.clear();
    }

    public void putAll(Map<K, V> entries) {
        map.putAll(entries);
    }

    /** A copy of the entries. */
    public Map<K, V> toMap() {
        return new java.util.HashMap<K, V>(map);
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    public boolean contains(K key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }
}
