/*
 * Stores user bindings through WechatUserDao and mirrors them in two caches: one keyed by platform
 * userId, one keyed by xtUserId, each holding a list of bindings. Adding writes to the database
 * and then appends to both lists. Cached lookups filter those lists by accountId, or by account
 * type through WechatAccountManager. Deletions drop the affected cache entries before the DAO
 * call, and deleting by account clears both caches and rebuilds them through init. The loginName
 * and corpId lookups and updateUserByXtUserId use the DAO only and leave the caches untouched.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.cache.WechatUserIdL2CacheMapLoader;
import com.rentedex.apps.weixin.cache.WechatXtUserIdL2CacheMapLoader;
import com.rentedex.apps.weixin.dao.WechatUserDao;
import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.apps.weixin.po.WechatUser;
import com.rentedex.ctp.component.cache.AdvancedCacheMap;
import com.rentedex.ctp.component.cache.CacheAccessable;
import com.rentedex.ctp.component.cache.CacheFactory;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WechatUserManagerImpl implements WechatUserManager {
	private static final Log log = LogFactory.getLog(WechatUserManagerImpl.class);
	private static final CacheAccessable cacheFactory = CacheFactory.getInstance(WechatUserManager.class);
	/**
	 * Values are lists because one userId can hold bindings under several accounts;
	 * getWechatUserCacheByUserId picks one by accountId.
	 */
	private AdvancedCacheMap<String, ArrayList<WechatUser>,String> wechatUserUserIdMapCache = cacheFactory.createAdvancedMap("wechatUserUserIdMapCache", new WechatUserIdL2CacheMapLoader(), true);
	/**
	 * Keyed by xtUserId; the list holds that user's bindings across accounts, filtered later by
	 * account type.
	 */
	private AdvancedCacheMap<String, ArrayList<WechatUser>,String> wechatUserXtUserIdMapCache = cacheFactory.createAdvancedMap("wechatUserXtUserIdMapCache", new WechatXtUserIdL2CacheMapLoader(), true);

	private WechatUserDao wechatUserDao;
	private WechatAccountManager wechatAccountManager;
	
	public void setWechatUserDao(WechatUserDao wechatUserDao) {
		this.wechatUserDao = wechatUserDao;
	}
	
	public void setWechatAccountManager(WechatAccountManager wechatAccountManager) {
		this.wechatAccountManager = wechatAccountManager;
	}
	
	@Override
	public void addUser(WechatUser wechatUser) {
		WechatUser wechatUserTemp = wechatUserDao.getWechatUserByUserIdAndcorpId(wechatUser.getUserId(), wechatUser.getCorpId());
		if(Objects.nonNull(wechatUserTemp)){
		}
		wechatUserDao.addUser(wechatUser);
		{
			// The list is fetched, appended and put back, so a key with no cached list starts a
			// new one. Unlike init, blank ids are not skipped here.
			ArrayList<WechatUser> wechatUsers = wechatUserUserIdMapCache.get(wechatUser.getUserId());
			if(wechatUsers == null) {
				wechatUsers = new ArrayList<>();
			}
			wechatUsers.add(wechatUser);
			wechatUserUserIdMapCache.put(wechatUser.getUserId(), wechatUsers);
		}
		{
			ArrayList<WechatUser> wechatUsers = wechatUserXtUserIdMapCache.get(wechatUser.getXtUserId());
			if(wechatUsers == null) {
				wechatUsers = new ArrayList<>();
			}
			wechatUsers.add(wechatUser);
			wechatUserXtUserIdMapCache.put(wechatUser.getXtUserId(), wechatUsers);
		}
	}
	
	@Override
	public WechatUser getWechatUserByUserIdAndLoginName(Long accountId, String userid, String loginName) {
		// Reads from the DAO directly, not from the caches.
		return wechatUserDao.getWechatUserByUserIdAndLoginName(accountId, userid, loginName);
	}
	
	@Override
	public WechatUser getWechatUserByUserIdAndcorpId(String userid, String corpId) {
		return wechatUserDao.getWechatUserByUserIdAndcorpId(userid, corpId);
	}
	
	@Override
	public WechatUser getWechatUserCacheByUserId(Long accountId, String userid) {
		// The first binding in list order whose accountId matches wins. Returns null when the
		// userId has no cached list or no binding for that account. Every cached binding must
		// carry an accountId, since equals is called on it.
		ArrayList<WechatUser> list = wechatUserUserIdMapCache.get(userid);
		if(list != null) {
			for (WechatUser wechatUser : list) {
				if(wechatUser.getAccountId().equals(accountId)) {
					return wechatUser;
				}
			}
		}
		return null;
	}
	
	@Override
	public List<WechatUser> getWechatUserByAccountTypeAndXtUserId(String accountType, String xtUserId) {
		List<WechatUser> result = new ArrayList<WechatUser>();
		// Each binding's account is looked up and kept only when its type equals accountType. The
		// result is empty, never null, when nothing matches. Example: with bindings under account
		// 1 (type A) and account 2 (type B), asking for B returns only the account-2 binding.
		ArrayList<WechatUser> list = wechatUserXtUserIdMapCache.get(xtUserId);
		if(list != null) {
			for (WechatUser wechatUser : list) {
				WechatAccount account = wechatAccountManager.getWechatAccountById(wechatUser.getAccountId());
				if(account != null && account.getAccountType().equals(accountType)) {
					result.add(wechatUser);
				}
			}
		}
		return result;
	}

	@Override
	public WechatUser getWechatUserByAccountTypeAndXtUserIdByFeiShu(String accountType, String xtUserId){
		ArrayList<WechatUser> list = wechatUserXtUserIdMapCache.get(xtUserId);
		if(list == null){
			return null;
		}
		// Maps accountId to binding; if two bindings share an accountId, the later one in the list
		// is kept.
		Map<Long,WechatUser> map = new HashMap<>();
		int listSize = list.size();
		List<Long> accountIds = new ArrayList<Long>();
		for(int i=0;i<listSize;i++){
			map.put(list.get(i).getAccountId(),list.get(i));
			accountIds.add(list.get(i).getAccountId());
		}
		// A single account lookup over all collected ids and the type; that account's id then
		// selects the binding. Returns null when there is no cached list or no account.
		WechatAccount account = wechatAccountManager.getWechatAccountInIds(accountIds, accountType);
		if(account != null){
			WechatUser wechatUser = map.get(account.getId());
			return wechatUser;
		}
		return null;
	}

	@Override
	public void deleteUsersByAccountId(Long accountId) {
		// The delete and the cache rebuild run only when the account has stored bindings. Both
		// caches are cleared whole because that account's bindings can sit in any list.
		List<WechatUser> list = wechatUserDao.getUsersByAccountId(accountId);
		if(Strings.isNotEmpty(list)) {
			wechatUserDao.deleteUsersByAccountId(accountId);
			wechatUserUserIdMapCache.clear();
			wechatUserXtUserIdMapCache.clear();
			init();
		}
	}

	@Override
	public void deleteUserByXtUserIds(Long accountId, String xtUserids) {
		// Ids are split on commas without trimming, so "a, b" yields the keys "a" and " b".
		String [] xtUseridList = xtUserids.split(",");
		for (String xtUserid : xtUseridList) {
			ArrayList<WechatUser> list = wechatUserXtUserIdMapCache.get(xtUserid);
			if(list != null) {
				for (WechatUser user : list) {
					// With accountId null, every binding under this xtUserId drops its userId
					// entry; otherwise only bindings of that account do. The whole userId entry
					// goes, including bindings it holds for other accounts.
					if(accountId != null){
						if(user.getAccountId().equals(accountId)){
							wechatUserUserIdMapCache.remove(user.getUserId());
						}
					} else{
						wechatUserUserIdMapCache.remove(user.getUserId());
					}
				}
			}
			// The xtUserId entry is removed whatever the accountId, so bindings of other accounts
			// under it also leave the cache.
			wechatUserXtUserIdMapCache.remove(xtUserid);
		}
		// The database delete runs after the cache entries are dropped and receives the original
		// comma-separated string.
		wechatUserDao.deleteUserByXtUserIds(accountId, xtUserids);
	}

	@Override
	public void deleteUserByXtUserIdAndCorpId(String xtUserid, String corpId) {
		ArrayList<WechatUser> list = wechatUserXtUserIdMapCache.get(xtUserid);
		if(list != null) {
			for (WechatUser user : list) {
				if(corpId != null){
					// With a corpId given, bindings with a null corpId are skipped; with corpId
					// null, every binding under the xtUserId drops its userId entry.
					if(user.getCorpId()!=null && corpId.equals(user.getCorpId())){
						wechatUserUserIdMapCache.remove(user.getUserId());
					}
				} else{
					wechatUserUserIdMapCache.remove(user.getUserId());
				}
			}
		}
		wechatUserXtUserIdMapCache.remove(xtUserid);
		wechatUserDao.deleteUserByXtUserIdAndCorpId(xtUserid, corpId);
	}
	
	/**
	 * Rebuilds both caches from every stored binding. It is called only from
	 * deleteUsersByAccountId, after both caches have been cleared.
	 */
	private void init() {
		// Each key kind has its own map, so a userId equal to some xtUserId string keeps separate
		// lists.
		Map<String, ArrayList<WechatUser>> map = new HashMap<>();
		Map<String, ArrayList<WechatUser>> xtMap = new HashMap<>();
		List<WechatUser> list = this.wechatUserDao.getAll();
		for(WechatUser wechatUser : list) {
			// Rows with a blank userId or xtUserId are never cached, so the cached lookups cannot
			// find them.
			if(Strings.isBlank(wechatUser.getUserId()) || Strings.isBlank(wechatUser.getXtUserId())) {
				continue;
			}
			{
				ArrayList<WechatUser> wechatUsers = map.get(wechatUser.getUserId());
				if(wechatUsers == null) {
					wechatUsers = new ArrayList<>();
				}
				wechatUsers.add(wechatUser);
				map.put(wechatUser.getUserId(), wechatUsers);
				// Put on every row, so once the loop ends the last put for each key carries that
				// key's complete list.
				wechatUserUserIdMapCache.put(wechatUser.getUserId(), wechatUsers);
			}

			{
				ArrayList<WechatUser> wechatUsers = xtMap.get(wechatUser.getXtUserId());
				if(wechatUsers == null) {
					wechatUsers = new ArrayList<>();
				}
				wechatUsers.add(wechatUser);
				xtMap.put(wechatUser.getXtUserId(), wechatUsers);
				wechatUserXtUserIdMapCache.put(wechatUser.getXtUserId(), wechatUsers);
			}
		}
	}

	@Override
	public void updateUserByXtUserId(WechatUser wechatUser) {
		// Only the database row changes; cached lists keep the old binding until they are rebuilt
		// or removed.
		wechatUserDao.updateUserByXtUserId(wechatUser);
	}


}
