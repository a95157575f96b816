// Stand-in for the host platform's loader of a cache map's entries that are not in it yet.
package com.rentedex.ctp.component.cache;

import java.util.Collection;
import java.util.Map;

public interface MapDataLoader<K, V> {

    V load(K key);

    Map<K, V> loadBatch(Collection<K> keys);
}
