/*
 * Hands out string-to-string cache maps by name from a cache factory bound to this class. The
 * first request for a name creates its map with a SimpleCacheLoader, and later requests reuse that
 * map.
 */
package com.rentedex.apps.weixin.cache;

import com.rentedex.ctp.component.cache.CacheAccessable;
import com.rentedex.ctp.component.cache.CacheConfiguration;
import com.rentedex.ctp.component.cache.CacheFactory;
import com.rentedex.ctp.component.cache.CacheMap;

public class SimpleCache {

	private static CacheAccessable factory = CacheFactory.getInstance(SimpleCache.class);

	/**
	 * Created eagerly when the class loads, under the name weixinSimpleCache.
	 */
	private static CacheMap<String, String> simple = factory.createMap("weixinSimpleCache", new CacheConfiguration(), new SimpleCacheLoader(), true);
	
	public static CacheMap<String, String> getMap(String mapName){
		CacheMap<String, String> map;
		boolean isExist = factory.isCacheMapExist(mapName); 
		if(!isExist){
			map = factory.createMap(mapName, new CacheConfiguration(), new SimpleCacheLoader(), true);
		}else{
			map = factory.getMap(mapName);
		}
		return map;
	}

}
