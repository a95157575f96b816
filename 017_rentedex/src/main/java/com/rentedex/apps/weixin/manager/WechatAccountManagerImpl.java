/*
 * Stores and looks up WeChat account records through WechatAccountDao and keeps a by-id cache
 * alongside. Lookups by id read only the cache, so saveOrUpdate, saveWechatAccount and
 * transDeleteWechatAccount each update or evict the cache entry after the DAO call.
 * saveWechatAccount checks that the name and corpId are unique, replaces the account's
 * authorizations, persists and caches the account, then refreshes Rest settings through
 * WeixinSetManager. release and qrcode forward a corpId to a remote endpoint over HTTP.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.cache.WechatAccountL2CacheMapLoader;
import com.rentedex.apps.weixin.dao.WechatAccountDao;
import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.apps.weixin.po.WechatAccountAuth;
import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.component.cache.AdvancedCacheMap;
import com.rentedex.ctp.component.cache.CacheAccessable;
import com.rentedex.ctp.component.cache.CacheFactory;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WechatAccountManagerImpl implements WechatAccountManager {
	
	private static final CacheAccessable cacheFactory = CacheFactory.getInstance(WechatAccountManager.class);
	/**
	 * Per-id account cache created through the platform cache factory, with
	 * WechatAccountL2CacheMapLoader as its loader.
	 */
	private AdvancedCacheMap<Long, WechatAccount, Long> wechatAccountMapCache = cacheFactory
			.createAdvancedMap("wechatAccountMapCache", new WechatAccountL2CacheMapLoader(),true,500);
	
	private WechatAccountDao wechatAccountDao;
	public void setWechatAccountDao(WechatAccountDao wechatAccountDao) {
		this.wechatAccountDao = wechatAccountDao;
	}
	
	private WeixinSetManager weixinSetManager;
	public void setWeixinSetManager(WeixinSetManager weixinSetManager) {
		this.weixinSetManager = weixinSetManager;
	}

	private WechatAccountAuthManager wechatAccountAuthManager;
	public void setWechatAccountAuthManager(WechatAccountAuthManager wechatAccountAuthManager) {
		this.wechatAccountAuthManager = wechatAccountAuthManager;
	}

	@Override
	public List<WechatAccount> getWechatAccounts() {
		return wechatAccountDao.getAll();
	}

	@Override
	public void saveOrUpdate(WechatAccount wechatAccount) {
		
		wechatAccountDao.saveOrUpdate(wechatAccount);
		// The cache is refreshed after the DAO write so that later getWechatAccountById calls
		// return the saved object instead of a stale entry.
		wechatAccountMapCache.put(wechatAccount.getId(), wechatAccount);
	}

	@Override
	public WechatAccount getWechatAccountById(Long id) {
		// Reads only the cache and its loader, never wechatAccountDao directly.
		return wechatAccountMapCache.get(id);
	}
	
	@Override
	public WechatAccount getWechatAccountByAppId(String corpId) {
		return wechatAccountDao.getWechatAccountByAppId(corpId);
	}

	@Override
	public WechatAccount getWechatAccountByCorpId(String corpId) {
		return wechatAccountDao.getWechatAccountByCorpId(corpId);
	}

	@Override
	public WechatAccount getWechatAccountByCorpIdAndAppId(String corpId, String appId) {
		return wechatAccountDao.getWechatAccountByCorpIdAndAppId(corpId, appId);
	}
	
	@Override
	public List<WechatAccount> getWechatAccountByXtIdAndType(Long xtId, String protocol) {
		return wechatAccountDao.getWechatAccountByXtIdAndType( xtId, protocol);

	}

	
	@AjaxAccess
	@Override
	public List<WechatAccount> getWechatAccountsByType(String type) {
		return wechatAccountDao.getWechatAccountsByType(type);
	}
	
	@AjaxAccess
	@Override
	public  Map<String, WechatAccount> getListWechatAccountsByType(String type) {
		return wechatAccountDao.getListWechatAccountsByType(type);
		
	}

	@AjaxAccess
	@Override
	public FlipInfo findWechatAccounts(FlipInfo fi, Map params) {
		return wechatAccountDao.findWechatAccounts(fi,params);
	}

	@AjaxAccess
	@Override
	public void transDeleteWechatAccount(String id) throws BusinessException {
		// The existence check reads the DAO, not the cache. An unknown id returns silently, a
		// blank id raises BusinessException, and a non-numeric id raises NumberFormatException.
		if (Strings.isNotBlank(id)) {
			Long longId = Long.parseLong(id);
			WechatAccount wechatAccount = wechatAccountDao.getWechatAccountById(longId);
			if (null == wechatAccount) {
				return;
			}
			wechatAccountDao.deleteWechatAccount(longId);
			// 删除缓存
			wechatAccountMapCache.remove(longId);
		} else {
			throw new BusinessException("id参数错误!");
		}
	}

	@AjaxAccess
	@Override
	public WechatAccount saveWechatAccount(Map<String, String> map) throws BusinessException {
		
		// Missing form fields become empty strings, so the blank checks below reject an absent
		// name or corpId.
		String accountName =  map.get("accountName") == null ? "" : map.get("accountName").toString();
		String corpId =  map.get("corpId") == null ? "" : map.get("corpId").toString();
		String corpSecret =  map.get("corpSecret") == null ? "" : map.get("corpSecret").toString();
		String bannerUrl =  map.get("bannerUrl") == null ? "" : map.get("bannerUrl").toString();
		String qrcodeId =  map.get("qrcodeId") == null ? "" : map.get("qrcodeId").toString();
		
		String idStr = "";
		Long id = null;
		Object idObj = map.get("id");
		if(null != idObj) {
			idStr = idObj.toString();
		}
		// The id is parsed only when Strings.isDigits accepts it; otherwise id stays null and a
		// new account is created.
		if (Strings.isDigits(idStr)) {
			id = Long.parseLong(idStr);
		}
		WechatAccount wa = new WechatAccount();
		if (null == id) {
			// A new account gets its id before validation. A blank name or corpId fails with the
			// same "already exists" message as a real duplicate.
			wa.setIdIfNew(); 
			
			if (Strings.isBlank(accountName) || this.existsSameAccountName(accountName)) {
				throw new BusinessException("小程序名称已存在!");
			}
			if (Strings.isBlank(corpId) || this.existsSameCorpId(corpId)) {
				throw new BusinessException("小程序corpId已存在!");
			}

		} else {
			wa = wechatAccountDao.getWechatAccountById(id);
			// If the given id has no row, a fresh object with that id is saved, so updating a
			// deleted account recreates it.
			if (null == wa) {
				wa = new WechatAccount();
				wa.setId(id);
			}
			// The uniqueness lookup runs only when the value changes. For example, resubmitting
			// name "A" on account "A" passes, while renaming it to an existing "B" fails.
			if (Strings.isBlank(accountName) || (!accountName.equals(wa.getAccountName()) && this.existsSameAccountName(accountName))) {
				throw new BusinessException("小程序名称已存在!");
			}
			if (Strings.isBlank(corpId) || (!corpId.equals(wa.getCorpId()) && this.existsSameCorpId(corpId))) {
				throw new BusinessException("小程序corpId已存在!");
			}
		}

		wa.setAccountName(accountName);
		// The account type is always set to mini_program, whatever the form sends.
		wa.setAccountType("mini_program");
		wa.setCorpId(corpId);
		wa.setCorpSecret(corpSecret);
		wa.setBannerUrl(bannerUrl);
		
		// 保存可被授权人员
		String canShare = Strings.escapeNULL(map.get("canshare"), "").toString();
		
		// Authorizations are replaced before the account row is saved, keyed by the id already set
		// on wa.
		saveWechatAccountAuth(canShare, wa);
		
		wechatAccountDao.saveOrUpdate(wa);
		// 保存缓存
		wechatAccountMapCache.put(wa.getId(), wa);
		
		//保存Rest信息
		weixinSetManager.saveRestInfo();
		
		return wa;
	}
	
	
	/**
	 * Deletes every existing authorization for the account, then inserts one row per
	 * comma-separated "type|id" pair. For example, "A|5,B|7" yields two rows with entity ids 5 and
	 * 7. Each pair must contain a '|' followed by a numeric id, or the array indexing or
	 * Long.valueOf throws.
	 */
	private void saveWechatAccountAuth(String canShare, WechatAccount wa) {
		Long wechatAccountId = wa.getId();
		List<WechatAccountAuth> wechatAccountAuths = new ArrayList<WechatAccountAuth>();
		// 删除旧授权信息
		wechatAccountAuthManager.deleteAuthByWechatAccountId(wechatAccountId);
		if (canShare != null && canShare.trim().length() > 0) {
			String[] shareAuths = canShare.split(",");
			for (int i = 0; i < shareAuths.length; i++) {
				// The bar sits in a character class because a bare "|" is regex alternation and
				// would split between every character.
				String[] share = shareAuths[i].split("[|]");
				WechatAccountAuth waa =new WechatAccountAuth();
				waa.setNewId();
				waa.setWechatAccountId(wechatAccountId);
				waa.setEntityType(share[0]);
				waa.setEntityId(Long.valueOf(share[1]));
				wechatAccountAuths.add(waa);
			}
		}
		// Saving runs even with an empty list, so a blank canShare leaves the account with no
		// authorizations.
		wechatAccountAuthManager.saveAuths(wechatAccountAuths);
	
	}


	/**
	  * 发布
	  * @param corpId
	  * @return String
	  * @throws BusinessException
	  */
	@AjaxAccess
	@Override
	public String release(String corpId) throws BusinessException {
		// Sends a GET to WeixinUtil.getMpUrl() plus the context path and /authorize/release, with
		// appId set to corpId, and returns the raw UTF-8 body. Any failure is wrapped in
		// BusinessException, and the client is closed in every case.
		if(Strings.isNotBlank(corpId)){
			String url = WeixinUtil.getMpUrl() + "" + SystemEnvironment.getContextPath() + "/authorize/release";
			
			HttpClientUtil httpClient = new HttpClientUtil();
			try {
				
				httpClient.open(url, "GET");
				httpClient.addParameter("appId", corpId);
				httpClient.send();
				String result = httpClient.getResponseBodyAsString("UTF-8");
				return result;
			} catch (Exception e) {
				throw new BusinessException("发布失败!", e);
			} finally {
				httpClient.close();
			}
			 
		}else{
			throw new BusinessException("corpId参数错误!");
		}
	}
	
	/**
	 * 二维码
	 * @param corpId
	 * @return String
	 * @throws BusinessException
	 */
	@AjaxAccess
	@Override
	public String qrcode(String corpId) throws BusinessException {
		// Same request flow as release, but against /authorize/getQrcode.
		if(Strings.isNotBlank(corpId)){
			String url = WeixinUtil.getMpUrl() + "" + SystemEnvironment.getContextPath() + "/authorize/getQrcode";
			
			HttpClientUtil httpClient = new HttpClientUtil();
			try {
				
				httpClient.open(url, "GET");
				httpClient.addParameter("appId", corpId);
				httpClient.send();
				String result = httpClient.getResponseBodyAsString("UTF-8");
				return result;
			} catch (Exception e) {
				throw new BusinessException("获取二维码失败!", e);
			} finally {
				httpClient.close();
			}
			
		}else{
			throw new BusinessException("corpId参数错误!");
		}
	}
	
	/**
	 * 判断是否存在相同的corpId
	 * @param corpId
	 * @return boolean
	 */
	@AjaxAccess
	@Override
	public boolean existsSameCorpId(String corpId) {
		// saveWechatAccount calls this only for a new account or a changed corpId.
		return wechatAccountDao.existsSameCorpId(corpId);
		
	}


	/**
	  * 判断是否存在相同的小程序名称
	  * @param accountName
	  * @return boolean
	  */
	@AjaxAccess
	@Override
	public boolean existsSameAccountName(String accountName) {
		
		return wechatAccountDao.existsSameAccountName(accountName);
	
	}

	@Override
	public WechatAccount getWechatAccountInIds(List<Long> ids,String accountType) {
		// Returns a single account even though several ids are passed; the DAO decides which match
		// is returned.
		return wechatAccountDao.getWechatAccountInIds(ids,accountType);
	}

	@Override
	public WechatAccount getWechatAccountByCorpIdAndAppName(String corpId, String appName) {
		return wechatAccountDao.getWechatAccountByCorpIdAndAppName( corpId, appName);
	}

}
