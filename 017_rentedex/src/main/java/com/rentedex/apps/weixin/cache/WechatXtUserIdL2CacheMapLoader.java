/*
 * Loads WechatUser records into a second-level cache map keyed by xtUserId, each key mapping to
 * the list of every user record that shares it. Records come from the wechatUserDao bean one key
 * at a time, by batches of keys or all together. The cache is sized at 10000 entries and has no
 * index.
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

public class WechatXtUserIdL2CacheMapLoader implements L2CacheMapLoader_String<String, ArrayList<WechatUser>, String> {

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
		return (ArrayList<WechatUser>)wechatUserDao.getUsersByXtUserId(aKey);
	}

	/**
	 * Grouping is by xtUserId: records A and B with xtUserId x1 and C with x2 produce {x1=[A,B],
	 * x2=[C]}. The keys are split with Strings.splitList at 999, and each part is fetched
	 * separately.
	 */
	public Map<String, ArrayList<WechatUser>> loadDatasFromDB(String... aKeys) {
		Map<String, ArrayList<WechatUser>> map = new HashMap<String, ArrayList<WechatUser>>();
		WechatUserDao wechatUserDao = (WechatUserDao)AppContext.getBean("wechatUserDao");
		List<String> keys = Arrays.asList(aKeys);
		if (Strings.isNotEmpty(keys)) {
			List<String>[] splitList = Strings.splitList(keys, 999);
			for (List<String> ids : splitList) {
				ArrayList<WechatUser> list = (ArrayList<WechatUser>)wechatUserDao.getUsersByXtUserIds(ids);
				if (Strings.isNotEmpty(list)) {
					for (WechatUser wechatUser : list) {
						ArrayList<WechatUser> tempList = map.get(wechatUser.getXtUserId());
						// An existing non-empty list is extended; otherwise a new list is made,
						// and the put stores it either way.
						if(Strings.isNotEmpty(tempList)){
							tempList.add(wechatUser);
						}else{
							tempList = new ArrayList<WechatUser>();
							tempList.add(wechatUser);
						}
						map.put(wechatUser.getXtUserId(), tempList);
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
			// Records without an xtUserId are skipped, so no entry is keyed by a blank string.
			if(Strings.isBlank(wechatUser.getXtUserId()))continue;
			wechatUsers = map.get(wechatUser.getXtUserId());
			if(wechatUsers == null){
				wechatUsers = new ArrayList<WechatUser>();
				map.put(wechatUser.getXtUserId(), wechatUsers);
			}
			wechatUsers.add(wechatUser);
		}
		return map;
	}
}
