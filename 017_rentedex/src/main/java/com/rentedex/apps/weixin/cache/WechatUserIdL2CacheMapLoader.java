/*
 * Loads WechatUser records into a second-level cache map keyed by userId, where each key maps to
 * the list of all users sharing it, since one userId can have several records. Data comes from the
 * wechatUserDao bean one key at a time, in batches or all at once. The cache holds up to 10000
 * entries and keeps no index.
 */
package com.rentedex.apps.weixin.cache;

import com.rentedex.apps.weixin.dao.WechatUserDao;
import com.rentedex.apps.weixin.po.WechatUser;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.component.cache.redis.L2CacheMapLoader_String;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WechatUserIdL2CacheMapLoader implements L2CacheMapLoader_String<String, ArrayList<WechatUser>, String> {

	public boolean hasIndex() {
		return false;
	}

	public int getL2CacheSize() {
		return 10000;
	}

	public Map<String, String> loadIndexData() {
		return null;
	}

	public ArrayList<WechatUser> loadDataFromDB(String aKey) {
		WechatUserDao wechatUserDao = (WechatUserDao)AppContext.getBean("wechatUserDao");
		return (ArrayList<WechatUser>)wechatUserDao.getUsersByUserId(aKey);
	}

	/**
	 * Results are grouped by userId: users A and B with userId u1 and C with u2 give {u1=[A,B],
	 * u2=[C]}. Keys go through Strings.splitList with 999, and each part is queried on its own.
	 */
	public Map<String, ArrayList<WechatUser>> loadDatasFromDB(String... aKeys) {
		Map<String, ArrayList<WechatUser>> map = new HashMap<String, ArrayList<WechatUser>>();
		WechatUserDao wechatUserDao = (WechatUserDao)AppContext.getBean("wechatUserDao");
		List<String> keys = Arrays.asList(aKeys);
		if (Strings.isNotEmpty(keys)) {
			List<String>[] splitList = Strings.splitList(keys, 999);
			for (List<String> ids : splitList) {
				ArrayList<WechatUser> list = (ArrayList<WechatUser>)wechatUserDao.getUsersByUserIds(ids);
				if (Strings.isNotEmpty(list)) {
					for (WechatUser wechatUser : list) {
						ArrayList<WechatUser> tempList = map.get(wechatUser.getUserId());
						if(Strings.isNotEmpty(tempList)){
							tempList.add(wechatUser);
						}else{
							tempList = new ArrayList<WechatUser>();
							tempList.add(wechatUser);
						}
						map.put(wechatUser.getUserId(), tempList);
					}
				}
			}
		}
		return map;
	}

	public Map<String, ArrayList<WechatUser>> loadAllDatasFromDB() {
		Map<String, ArrayList<WechatUser>> map = new HashMap<String, ArrayList<WechatUser>>();
		WechatUserDao wechatUserDao = (WechatUserDao)AppContext.getBean("wechatUserDao");
		List<WechatUser> list = wechatUserDao.getAll();
		ArrayList<WechatUser> wechatUsers;
		for(WechatUser wechatUser : list){
			// Users with a blank userId are left out of the full load, so they are never cached
			// under an empty key.
			if(Strings.isBlank(wechatUser.getUserId()))continue;
			wechatUsers = map.get(wechatUser.getUserId());
			if(wechatUsers == null){
				wechatUsers = new ArrayList<WechatUser>();
				map.put(wechatUser.getUserId(), wechatUsers);
			}
			wechatUsers.add(wechatUser);
		}
		return map;
	}
}
