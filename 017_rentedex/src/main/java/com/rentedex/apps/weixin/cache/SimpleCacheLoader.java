/*
 * Loader for the maps made by SimpleCache that supplies no data: both lookups return null for any
 * keys.
 */
package com.rentedex.apps.weixin.cache;

import com.rentedex.ctp.component.cache.MapDataLoader;

import java.util.Collection;
import java.util.Map;

public class SimpleCacheLoader implements MapDataLoader<String, String>{

	public Map<String, String> loadBatch(Collection<String> keys) {
		return null;
	}

	@Override
	public String load(String key) {
		return null;
	}

}
