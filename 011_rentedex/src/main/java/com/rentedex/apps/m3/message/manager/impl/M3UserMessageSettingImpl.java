/*
 * Keeps each user's message notification preferences as config items saved through M3ConfigDao,
 * and mirrors them in two cache maps. One cache holds per-app settings and the other holds
 * new-message settings (main switch, shake, ring, start and end time). Saves write to the DAO
 * first and then refresh the matching cache. Reads go to the caches, and only the all-app-settings
 * read falls back to a DAO query that refills the cache. checkUserSetting combines the new-message
 * gate with the per-app remind flag, and both treat a lookup error as allowed.
 */
package com.rentedex.apps.m3.message.manager.impl;

import com.rentedex.apps.m3.config.dao.M3ConfigDao;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.apps.m3.message.manager.M3UserMessageSetting;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.logging.Log;

public class M3UserMessageSettingImpl implements M3UserMessageSetting,
		SystemInitializer {

	private static final Log logger = CtpLogFactory
			.getLog(M3UserMessageSettingImpl.class);

	private static final CacheAccessable cacheFactory = CacheFactory.getInstance(M3UserMessageSettingImpl.class);

	private static final String USER_APP_MESSAGE_SETTING_CACHE_MAP = "m3_user_app_message_setting_cache";
	private static final String USER_NEW_MESSAGE_SETTING_CACHE_MAP = "m3_user_new_message_setting_cache";

	// 用户是否提醒消息提示
	private static final String REMIND = "remind";

	private M3ConfigDao m3ConfigDao;

	/**
	 * Member id, then app id, then setting type, mapped to the stored value.
	 */
	private CacheMap<Long, HashMap<String, HashMap<String, String>>> userAppMessageSettingCacheMap;

	/**
	 * Member id, then config type ("mainSwitch", "shake", "ring", "startDate", "endDate"), mapped
	 * to the stored value.
	 */
	private CacheMap<Long, HashMap<String, Object>> userNewMessageSettingCacheMap;

	/**
	 * Calling init here means both caches exist before the DAO is injected or initialize runs.
	 */
	public M3UserMessageSettingImpl() {
		super();
		this.init();
	}

	public void init() {
        // The null checks let init run again without replacing maps that are already filled.
        if(userAppMessageSettingCacheMap==null){
        	userAppMessageSettingCacheMap = cacheFactory.createMap(USER_APP_MESSAGE_SETTING_CACHE_MAP);
        }
        if(userNewMessageSettingCacheMap==null) {
        	userNewMessageSettingCacheMap = cacheFactory.createMap(USER_NEW_MESSAGE_SETTING_CACHE_MAP);
        }

	}

	/**
	 * Requires m3ConfigDao to be set first. It queries app-setting items with member id -1 and no
	 * app, type or value, then merges each result into the app cache.
	 */
	public void initialize() {
		M3ConfigItem appSettingQueryParams = currentUserAppSettingItem(-1L, null, null, null);
		List<M3ConfigItem> appSettingConfigItemList = m3ConfigDao.queryConfigItem(appSettingQueryParams);

		for(M3ConfigItem item : appSettingConfigItemList) {
			updateUserAppMessageCache(item);
		}

		// 初始化新消息配置缓存
		M3ConfigItem newMessageSettingQueryParams = currentUserNewMessageSettingItem(-1L, null, null);
		List<M3ConfigItem> newMessageSettingConfigItemList = m3ConfigDao.queryConfigItem(newMessageSettingQueryParams);

		// Groups the rows by member before a single putAll, so (5,"ring","1") and (5,"shake","0")
		// become {5: {ring: 1, shake: 0}}.
		HashMap<Long, HashMap<String,Object>> map = new HashMap<Long, HashMap<String,Object>>(0);
		for(M3ConfigItem item: newMessageSettingConfigItemList) {
			long memberId = item.getMemberId();
			HashMap<String, Object> settingsMap = map.get(memberId);
			if(settingsMap==null) {
				settingsMap = new HashMap<String, Object>(0);
			}
			settingsMap.put(item.getConfigType(), item.getConfigValue());
			map.put(memberId, settingsMap);

		}

		userNewMessageSettingCacheMap.putAll(map);
	}

	public void destroy() {

	}

	@Override
	public boolean saveCurrentUserAppSetting(String appId, String type,
			String value) throws BusinessException {
		// A null appId or a blank type returns false without touching the DAO. A blank but
		// non-null appId is let through.
		if (appId == null || Strings.isNotBlank(type) == false) {
			return false;
		}
		M3ConfigItem item = currentUserAppSettingItem(AppContext.currentUserId(), appId, type, value);
		List<M3ConfigItem> items = m3ConfigDao.queryConfigItem(item);
		if (items == null || items.isEmpty()) {
			// If no stored item matches, the template gets a fresh id and is inserted as a new
			// row.
			item.setNewId();

			boolean success = m3ConfigDao.save(item);

			if(success) {
				// 更新缓存
				updateUserAppMessageCache(item);
			}

			// The cache is refreshed only when save reports success, but the method returns true
			// whatever save returns.
			return true;
		}

		// When several rows match, only the first one is updated.
		item = items.get(0);

		item.setConfigValue(value);

		boolean success = m3ConfigDao.update(item);

		if(success) {
			// 更新缓存
			updateUserAppMessageCache(item);
		}

		return true;
	}

	@Override
	public String getCurrentUserAppSetting(String appId, String type)
			throws BusinessException {
		User user = AppContext.getCurrentUser();
		// With no logged-in user there is no member id to look up, so the result is null.
		if (user == null) {
			return null;
		}
		return getUserAppSetting(user.getId(), appId, type);
	}

	@Override
	public List<Map<String, String>> getCurrentUserAllAppSettings()
			throws BusinessException {
		long currentUserId = AppContext.currentUserId();

		// 先看看缓存中有没有数据
		List<Map<String, String>> cacheData = getCurrentUserAllAppSettingsByCache(currentUserId);
		if(cacheData!=null) {
			return cacheData;
		}

		// 缓存中没有，去查数据库
		M3ConfigItem item = currentUserAppSettingItem(currentUserId, null, null, null);
		List<M3ConfigItem> appSettingList = m3ConfigDao.queryConfigItem(item);

		// 更新缓存
		if(appSettingList!=null && appSettingList.isEmpty()==false) {
			for(M3ConfigItem configItem : appSettingList) {
				updateUserAppMessageCache(configItem);
			}
		}

		// 再次查缓存
		cacheData = getCurrentUserAllAppSettingsByCache(currentUserId);

		// 实在没有只能返回空数据
		if(cacheData == null) {
			// If the DAO also has nothing, callers get an empty list rather than null.
			cacheData = new ArrayList<Map<String, String>>(0);
		}

		return cacheData;
	}

	/**
	 * 从缓存中获取某个用户所有应用相关的消息配置
	 * @param currentUserId 用户Id
	 * @return 每个应用一项，包含此App中所有配置项，并以 appId 键标明应用；缓存中没有时返回 null
	 */
	private List<Map<String, String>> getCurrentUserAllAppSettingsByCache(long currentUserId) {
		// Stays null when the member has no entry or an empty one, which is how the caller tells
		// it must fall back to the DAO.
		List<Map<String, String>> result = null;

		HashMap<String, HashMap<String, String>> appSettings = userAppMessageSettingCacheMap.get(currentUserId);

		if(appSettings!=null && appSettings.isEmpty() == false) {
			result = new ArrayList<Map<String, String>>();

			Set<Entry<String, HashMap<String, String>>> apps = appSettings.entrySet();

			for(Entry<String, HashMap<String, String>> app : apps) {
				HashMap<String, String> setting = app.getValue();
				// The "appId" key is written into each app's setting map itself, next to the real
				// settings, so the caller can tell which app each entry belongs to.
				setting.put("appId", app.getKey());

				result.add(setting);
			}

		}

		return result;
	}

	@Override
	public String getUserAppSetting(Long memberId, String appId, String type)
			throws BusinessException {
		// Reads only from the cache, with no DAO fallback, so a member missing from the cache gets
		// null.
		String value = getCacheData(memberId, appId, type);
		return value;
	}

	@Override
	public boolean saveCurrentUserNewMessageSetting(String mainSwitch,
			String shake, String ring, String startDate, String endDate)
			throws BusinessException {
		// Loads every new-message row of the current user and indexes it by config type, so each
		// of the five fields below becomes an update or an insert.
		M3ConfigItem item = currentUserNewMessageSettingItem(AppContext.currentUserId(), null,null);
		List<M3ConfigItem> items = m3ConfigDao.queryConfigItem(item);
		Map<String, M3ConfigItem> configMap = new HashMap<String, M3ConfigItem>(0);

		if (items != null && !items.isEmpty()) {
			for(M3ConfigItem configItem : items) {
				configMap.put(configItem.getConfigType(), configItem);
			}
		}

		// Each field is upserted on its own, and a null argument is stored as a null value rather
		// than skipped.
		saveNewMessageSetting(configMap, "mainSwitch", mainSwitch);
		saveNewMessageSetting(configMap,"shake", shake);
		saveNewMessageSetting(configMap,"ring", ring);
		saveNewMessageSetting(configMap,"startDate", startDate);
		saveNewMessageSetting(configMap,"endDate", endDate);

		// 更新缓存
		updateNewMessageSettingCache(AppContext.currentUserId(),mainSwitch, shake, ring, startDate, endDate);

		return true;
	}

	@Override
	public Map<String, Object> getCurrentUserNewMessageSetting(Long memberId)
			throws BusinessException {
		// Returns null when the member has no cached new-message settings.
		return userNewMessageSettingCacheMap.get(memberId);
	}

	@Override
	public boolean isRemind(Long memberId, String appId)
			throws BusinessException {

		String value =  getUserAppSetting(memberId, appId, REMIND);

		// 如果没有配置,按可以提醒处理
		if(Strings.isBlank(value)) {
			return true;
		}

		return "1".equals(value.trim());
	}

	@Override
	public boolean isNewMessagetRemind(Long memberId, Date messageDate)
			throws BusinessException {
		Map<String, Object> settings = getCurrentUserNewMessageSetting(memberId);

		// 如果没有配置按可以提醒处理
		if(settings==null || settings.isEmpty()) {
			return true;
		}


		// 如果主开关关闭了, 则不需要提示
		Object main = settings.get("mainSwitch");
		// The main switch must equal the string "1". If it is missing or has any other value,
		// notifications are blocked.
		if(main == null || "1".equals(main)==false) {
			return false;
		}

		Object startDateObj = settings.get("startDate");
		Object endDateObj = settings.get("endDate");

		// 没有勿扰时间段设置直接返回可以显示
		if(startDateObj==null || endDateObj == null) {
			return true;
		}

		String startDate = String.valueOf(startDateObj);
		String endDate = String.valueOf(endDateObj);

		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

		try {
			// Formatting the message date and parsing it back keeps only its time of day, so it
			// can be compared with the parsed "HH:mm:ss" start and end strings.
			long msgDateTime = format.parse(format.format(messageDate)).getTime();
			long endDateTime = format.parse(endDate).getTime();

			// Only times inside [start, end] return true. With 08:00:00 to 22:00:00, a message at
			// 23:10:05 gives false. A window such as 22:00:00 to 06:00:00 rejects every time,
			// because none is both at least start and at most end.
			if((msgDateTime < format.parse(startDate).getTime()) || (msgDateTime > endDateTime)) {
			    return false;
			}

			return true;

		}catch(ParseException e) {
			// A start or end string that can't be parsed is logged, and the message is allowed.
			logger.error("", e);

			return true;
		}

	}

	@Override
	public boolean checkUserSetting(Long memberId, String appId, Date messageDate) {

		// 需要先判断消息推送设置是否允许新消息
		// 让后判断是否允许某个应用发送消息
		if (checkUserNewMessageSetting(memberId, messageDate)) {
			return checkUserAppMessageSetting(memberId, appId);
		}

		return false;
	}

	private boolean checkUserNewMessageSetting(Long memberId, Date messageDate) {
		try{
			return isNewMessagetRemind(memberId, messageDate);
		}catch(BusinessException e) {
			logger.error("", e);
			return true;
		}
	}

	private boolean checkUserAppMessageSetting(Long memberId, String appId) {
		try {
			return isRemind(memberId, appId);
		}catch(BusinessException e) {
			logger.error("", e);
			// As with the new-message check, a thrown lookup error is logged and the message is
			// allowed.
			return true;
		}
	}

	private void saveNewMessageSetting(Map<String, M3ConfigItem> configMap, String type, String value) {
		M3ConfigItem configItem = configMap.get(type);

		// If no stored row exists for this type, a new item with a fresh id is inserted. Otherwise
		// the existing row's value is overwritten. The DAO result is not checked in either case.
		if(configItem==null) {
			configItem = currentUserNewMessageSettingItem(AppContext.currentUserId(),type,value);
			configItem.setNewId();
			m3ConfigDao.save(configItem);
		}
		else {
			configItem.setConfigValue(value);
			m3ConfigDao.update(configItem);
		}


	}

	private M3ConfigItem currentUserAppSettingItem(Long memberId, String appId,
			String type, String value) {
		// The app id goes into both the category and the app id. A null member id, app id, type or
		// value is passed straight into the query template.
		M3ConfigItem item = new M3ConfigItem();

		item.setAccountId(-1L);
		item.setConfigGroup("USER_APP_MSG_SETTING_GROUP");
		item.setConfigItem("USER_APP_MSG_SETTING_ITEM");
		item.setMemberId(memberId);
		item.setConfigCategory(appId);
		item.setConfigAppId(appId);
		item.setConfigType(type);
		item.setConfigValue(value);

		return item;
	}

	private M3ConfigItem currentUserNewMessageSettingItem(Long memberId, String type ,String value) {
		M3ConfigItem item = new M3ConfigItem();

		// Differs from the app-setting template by its group and item names and by the fixed "-1"
		// category and app id.
		item.setAccountId(-1L);
		item.setConfigCategory("-1");
		item.setConfigAppId("-1");
		item.setConfigGroup("USER_MSG_SETTING_GROUP");
		item.setConfigItem("USER_MSG_SETTING_ITEM");
		item.setMemberId(memberId);
		item.setConfigType(type);
		item.setConfigValue(value);

		return item;
	}

	public M3ConfigDao getM3ConfigDao() {
		return m3ConfigDao;
	}

	public void setM3ConfigDao(M3ConfigDao m3ConfigDao) {
		this.m3ConfigDao = m3ConfigDao;
	}

	/**
	 * 更新缓存
	 */
	private void updateUserAppMessageCache(M3ConfigItem item) {
		// A null item, or a cache that was never created, leaves the cache unchanged.
		if(userAppMessageSettingCacheMap==null || item==null) {
			return;
		}

		// Merges one (app, type, value) into the member's nested map and creates the missing
		// levels as needed.
		HashMap<String, HashMap<String, String>> appMessageSettings = userAppMessageSettingCacheMap.get(item.getMemberId());

		if(appMessageSettings==null) {
			appMessageSettings = new HashMap<String, HashMap<String, String>>(0);

			HashMap<String, String> settings = new HashMap<String, String>(0);

			settings.put(item.getConfigType(), item.getConfigValue());

			appMessageSettings.put(item.getConfigAppId(), settings);
		}
		else {
			HashMap<String, String> settings = appMessageSettings.get(item.getConfigAppId());
			if(settings==null) {
				settings = new HashMap<String, String>(0);
			}

			settings.put(item.getConfigType(), item.getConfigValue());

			appMessageSettings.put(item.getConfigAppId(), settings);
		}

		// The whole nested map is put back under the member id, so the cache holds the merged
		// state.
		userAppMessageSettingCacheMap.put(item.getMemberId(), appMessageSettings);

	}

	/**
	 * 从缓存中获取用户某个应用的某项设置
	 */
	private String getCacheData(Long memberId, String appId, String type) {
		// A blank app id or type returns null, and isRemind treats null as allowed.
		if(userAppMessageSettingCacheMap==null || Strings.isNotBlank(appId)==false || Strings.isNotBlank(type)==false) {
			return null;
		}

		HashMap<String, HashMap<String, String>> appMessageSettings = userAppMessageSettingCacheMap.get(memberId);

		if(appMessageSettings!=null) {
			HashMap<String, String> settings = appMessageSettings.get(appId);

			if(settings!=null) {
				return settings.get(type);
			}
		}

		return null;

	}

	/**
	 * 更新新消息配置信息缓存
	 */
	private void updateNewMessageSettingCache(Long memberId, String mainSwitch, String shake, String ring, String startDate, String endDate) {
		// Reuses the member's existing map if there is one, then overwrites all five keys, null
		// values included.
		HashMap<String, Object> settings = userNewMessageSettingCacheMap.get(memberId);
		if(settings==null) {
			settings = new HashMap<String, Object>();
		}

		settings.put("mainSwitch", mainSwitch);
		settings.put("shake", shake);
		settings.put("ring", ring);
		settings.put("startDate", startDate);
		settings.put("endDate", endDate);

		userNewMessageSettingCacheMap.put(memberId, settings);
	}
}
