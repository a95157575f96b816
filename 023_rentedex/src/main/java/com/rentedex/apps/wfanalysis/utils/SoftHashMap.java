package com.rentedex.apps.wfanalysis.utils;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A cache map whose values are held softly: the collector may drop them when memory runs short, and
 * a dropped value is gone from the map as if removed. A null value is kept as such.
 */
public class SoftHashMap<K, V> extends AbstractMap<K, V> {

    private static final Object NULL = new Object();

    private final Map<K, SoftReference<Object>> map = new HashMap<K, SoftReference<Object>>();

    @SuppressWarnings("unchecked")
    private V unwrap(Object o) {
        return o == NULL ? null : (V) o;
    }

    private Object live(Object key) {
        SoftReference<Object> ref = map.get(key);
        if (ref == null) {
            return null;
        }
        Object o = ref.get();
        if (o == null) {
            map.remove(key);
        }
        return o;
    }

    @Override
    public synchronized V get(Object key) {
        return unwrap(live(key));
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return live(key) != null;
    }

    @Override
    public synchronized V put(K key, V value) {
        SoftReference<Object> old = map.put(key, new SoftReference<Object>(value == null ? NULL : value));
        return old == null ? null : unwrap(old.get());
    }

    @Override
    public synchronized V remove(Object key) {
        SoftReference<Object> old = map.remove(key);
        return old == null ? null : unwrap(old.get());
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }

    @Override
    public synchronized int size() {
        return entrySet().size();
    }

    @Override
    public synchronized Set<Map.Entry<K, V>> entrySet() {
        Set<Map.Entry<K, V>> entries = new LinkedHashSet<Map.Entry<K, V>>();
        for (K key : new java.util.ArrayList<K>(map.keySet())) {
            Object o = live(key);
            if (o != null) {
                entries.add(new SimpleImmutableEntry<K, V>(key, unwrap(o)));
            }
        }
        return entries;
    }
}
