package com.rentedex.apps.m1.message.cache;

import com.rentedex.apps.m1.message.vo.MPushMessageListItem;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 
 * 类描述：消息缓存
 *
 */
public class MMessageCache {
	
	private static CacheAccessable mMessageCacheactory = CacheFactory.getInstance(MMessageCache.class);
	
	public static CacheMap<Long, MPushMessageListItem> pushMessageCache = mMessageCacheactory.createMap("pushMessageCache");
	
	private static long lastKey = 0L;
	
	/**
	 * 向缓存中添加消息
	 * @param mes
	 */
	public static synchronized void add(MPushMessageListItem mes){
		// The key is the insertion time in milliseconds, moved past the previous key when needed so
		// each key is unique. getPushMessageList sorts by these keys to return messages in arrival order.
		long key = Math.max(System.currentTimeMillis(), lastKey + 1);
		lastKey = key;
		pushMessageCache.put(key, mes);
	}
	
	public static int getSize(){
		return pushMessageCache.size();
	}
	
	/**
	 * 按加入时间顺序取出缓存中的全部消息，并清空缓存
	 */
	public static synchronized List<MPushMessageListItem> getPushMessageList(){
		List<MPushMessageListItem> result = new ArrayList<MPushMessageListItem>();
		// Copy the keys into a sorted set so that messages come out in ascending time order,
		// whatever order the map keeps.
		TreeSet<Long> set = new TreeSet<Long>(pushMessageCache.keySet());
		for (Long key:set){
			result.add(pushMessageCache.get(key));
		}
		// Clearing happens under the same class lock as add, so no message can be added between
		// the read and the clear.
		pushMessageCache.clear();
		return result;
	}

}
