// Stand-in for the host platform's cluster-wide cache set: on this single node, a set in memory.
package com.rentedex.ctp.common.cache;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CacheSet<V> {

    private final Set<V> set = Collections.newSetFromMap(new ConcurrentHashMap<V, Boolean>());

    public boolean add(V value) {
        return set.add(value);
    }

    public boolean remove(V value) {
        return set.remove(value);
    }

    public boolean contains(V value) {
        return set.contains(value);
    }

    public int size() {
        return set.size();
    }

    public boolean isEmpty() {
        return set.isEmpty();
    }

    public java.util.Iterator<V> iterator() {
        return set.iterator();
    }
}
