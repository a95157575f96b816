/*
 * Keeps two named CacheFactory maps: config items keyed by their configItem name, and allowed
 * message-switch codes stored as code-to-code entries. init must run before any other method,
 * because it creates both maps and loads every ZxConfigItem through the injected ZxConfigDao. The
 * allowed set comes from the zx_message_switch_allow item when one is present, and otherwise from
 * a built-in list. updataZxConfig and delete change only the cache, never the database.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxConfigItem;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.criterion.DetachedCriteria;

public class ZxConfigCacheImpl implements ZxConfigCache{
	private static final Log log = LogFactory.getLog(ZxConfigCacheImpl.class);
	private CacheMap<String, ZxConfigItem> zxConfigCache; 
	private CacheMap<String, String> zxMsgSwitchAllowCache;
	private ZxConfigDao zxConfigDao;
	
	public void setZxConfigDao(ZxConfigDao zxConfigDao) {
		this.zxConfigDao = zxConfigDao;
	}
	
	@Override
	public void init() {
		 CacheAccessable factory= CacheFactory.getInstance(ZxConfigCache.class);//获得Cache工厂实例
		 // A map is created when the factory has none by that name or this instance holds no
		 // reference to it, so a second init call reuses both existing maps.
		 if (!factory.isExist("zxConfigCache")||zxConfigCache==null) {
			 zxConfigCache = factory.createMap("zxConfigCache");
		 }
		 if (!factory.isExist("zxMsgSwitchAllowCache")||zxMsgSwitchAllowCache==null) {
			 zxMsgSwitchAllowCache = factory.createMap("zxMsgSwitchAllowCache");
		 }
    	long st = System.currentTimeMillis();
		DetachedCriteria criteria = DetachedCriteria.forClass(ZxConfigItem.class);
		List<ZxConfigItem> list = zxConfigDao.searchByCriteria(criteria);

		for (ZxConfigItem zxConfigItem : list) {
			zxConfigCache.put(zxConfigItem.getConfigItem(), zxConfigItem);
		}
		
		
		//消息免打扰开关
		String allows ="1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,17,26,27,29,30,31,32,35";
		// The stored item replaces the default list only when its entry exists and is non-null.
		if(zxConfigCache.contains("zx_message_switch_allow")){
			ZxConfigItem item = zxConfigCache.get("zx_message_switch_allow");
			if(item!=null){
				allows = item.getConfigValue();
			}
		}
		putZxMsgSwitchAllowCache(allows);
		long et = System.currentTimeMillis();
		log.info("加载所有CONFIG数据. 耗时："+(et-st)+" MS");
	}
	
	@Override
	public void putZxMsgSwitchAllowCache(String allowString){
		// Each comma-separated code becomes a key mapping to itself and replaces the previous set;
		// for example, "1,2" yields {1=1, 2=2}. Codes are not trimmed, so "1, 2" stores the key "
		// 2". If split returns no elements, as it does for ",", the old set is kept.
		String[] allowArray = allowString.split(",");
		if(allowArray.length>0)zxMsgSwitchAllowCache.clear();
		Map<String, String> allCache = new HashMap();
		for(String allowstr:allowArray){
			allCache.put(allowstr,allowstr);
		}
		zxMsgSwitchAllowCache.putAll(allCache);
	}

	@Override
	public ZxConfigItem getZxConfigItem(String key) {
		return zxConfigCache.get(key);
	}

	@Override
	public void updataZxConfig(ZxConfigItem configItem) {
		zxConfigCache.put(configItem.getConfigItem(), configItem);
	}

	@Override
	public void delete(String key) {
		ZxPreconditions.checkNotNull(key);
		zxConfigCache.remove(key);
	}

	@Override
	public String getZxMsgSwitchAllow(String key) {
		return zxMsgSwitchAllowCache.get(key);
	}

	@Override
	public Boolean hasZxMsgSwitchAllow(String key) {
		return zxMsgSwitchAllowCache.contains(key);
	}
}
