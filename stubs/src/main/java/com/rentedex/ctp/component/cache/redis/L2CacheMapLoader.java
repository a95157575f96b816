// Stand-in for the host platform's loader of a cache map over the database (keys K, values V, index values I).
package com.rentedex.ctp.component.cache.redis;

import java.util.Map;

public interface L2CacheMapLoader<K, V, I> {

    boolean hasIndex();

    int getL2CacheSize();

    Map<K, I> loadIndexData();

    V loadDataFromDB(K key);

    Map<K, V> loadDatasFromDB(K... keys);

    Map<K, V> loadAllDatasFromDB();
}
