// Stand-in for the host platform's loader of a cache map's entries from their source.
package com.rentedex.ctp.common.cache;

public abstract class CacheDataLoader<K, V> {

    private CacheMap<K, V> map;

    void bind(CacheMap<K, V> map) {
        this.map = map;
    }

    /** Reads the value under the key from its source. */
    protected abstract V loadLocal(K key);

    /** Reads the value under the key again and keeps it in the cache map; gives it back. */
    public V load(K key) {
        V value = loadLocal(key);
        map.put(key, value);
        return value;
    }
}
