// Stand-in for the host platform's loader of a cache map over the database whose keys are Longs.
package com.rentedex.ctp.component.cache.redis;

public interface L2CacheMapLoader_Long<K, V, I> extends L2CacheMapLoader<K, V, I> {
}
