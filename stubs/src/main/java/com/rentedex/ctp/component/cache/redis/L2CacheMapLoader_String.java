// Stand-in for the host platform's loader of a cache map over the database whose keys are Strings.
package com.rentedex.ctp.component.cache.redis;

public interface L2CacheMapLoader_String<K, V, I> extends L2CacheMapLoader<K, V, I> {
}
