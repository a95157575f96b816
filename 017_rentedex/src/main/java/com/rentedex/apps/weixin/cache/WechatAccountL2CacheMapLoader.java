/*
 * Loads WechatAccount records keyed by id into a second-level cache map of up to 10000 entries.
 * Records come through the wechatAccountDao bean one at a time, by batch of ids or all at once. No
 * index is kept, so hasIndex is false and loadIndexData returns null.
 */
package com.rentedex.apps.weixin.cache;

import com.rentedex.apps.weixin.dao.WechatAccountDao;
import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.component.cache.redis.L2CacheMapLoader_Long;
import com.rentedex.ctp.util.Strings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WechatAccountL2CacheMapLoader implements L2CacheMapLoader_Long<Long, WechatAccount, Long> {

	public boolean hasIndex() {
		return false;
	}

	public int getL2CacheSize() {
		return 10000;
	}

	public Map<Long, Long> loadIndexData() {
		return null;
	}

	public WechatAccount loadDataFromDB(Long aKey) {
		WechatAccountDao wechatAccountDao = (WechatAccountDao)AppContext.getBean("wechatAccountDao");
		return wechatAccountDao.getWechatAccountById(aKey);
	}

	/**
	 * Ids are passed to Strings.splitList with 999, and each resulting list is queried separately.
	 * The result holds only the accounts found, so missing ids are simply absent from the map.
	 */
	public Map<Long, WechatAccount> loadDatasFromDB(Long... aKeys) {
		Map<Long, WechatAccount> map = new HashMap<Long, WechatAccount>();
		WechatAccountDao wechatAccountDao = (WechatAccountDao)AppContext.getBean("wechatAccountDao");
		List<Long> keys = Arrays.asList(aKeys);
		if (Strings.isNotEmpty(keys)) {
			List<Long>[] splitList = Strings.splitList(keys, 999);
			for (List<Long> ids : splitList) {
				List<WechatAccount> list = wechatAccountDao.getWechatAccountsByIds(ids);
				if (Strings.isNotEmpty(list)) {
					for (WechatAccount wechatAccount : list) {
						map.put(wechatAccount.getId(), wechatAccount);
					}
				}
			}
		}
		return map;
	}

	/**
	 * A null list from the DAO yields an empty map, and a later account with the same id replaces
	 * an earlier one.
	 */
	public Map<Long, WechatAccount> loadAllDatasFromDB() {
		Map<Long, WechatAccount> map = new HashMap<Long, WechatAccount>();
		WechatAccountDao wechatAccountDao = (WechatAccountDao)AppContext.getBean("wechatAccountDao");
		List<WechatAccount> list = wechatAccountDao.getAll();
		if(list != null){
			for(WechatAccount wechatAccount : list){
				map.put(wechatAccount.getId(), wechatAccount);
			}
		}
		return map;
	}
}
