/*
 * Persists the mobile-device rotation setting as a config item through M3ConfigManager and keeps
 * the last known value in a static map. Setting writes storage first, adding the item when absent
 * or updating it otherwise, and refreshes the cache only when that write reports success. Reading
 * serves the cached value if present; otherwise it loads, parses and caches the stored value, and
 * falls back to true when no usable value exists.
 */
package com.rentedex.apps.m3.mobileManager.manager.impl;

import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.apps.m3.mobileManager.manager.M3DeviceManager;
import com.rentedex.ctp.util.Strings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class M3DeviceManagerImpl implements M3DeviceManager {
	private final String DEVICE_ALLOW_ROTATION_GROUP = "DEVICE_ALLOW_ROTATION_GROUP";
	private final String DEVICE_ALLOW_ROTATION_ITEM = "DEVICE_ALLOW_ROTATION_ITEM";
	private final String DEVICE_ALLOW_ROTATION_CACHE_KEY = "DEVICE_ALLOW_ROTATION_CACHE_KEY";

	private M3ConfigManager m3ConfigManager;
	/**
	 * Because the map is static, every instance shares one cached value. The values put here are
	 * autoboxed booleans, so they are never null, which ConcurrentHashMap would reject.
	 */
	private static Map<String, Object> cacheData = new ConcurrentHashMap<String, Object>(0);
	@Override
	public boolean setDeviceAllowRotation(boolean support) {
		boolean isSuccess = false;
		M3ConfigItem item = m3ConfigManager.getConfigItem(DEVICE_ALLOW_ROTATION_GROUP, DEVICE_ALLOW_ROTATION_ITEM);
		// If no item exists yet, one is created; otherwise the existing item is changed in place
		// and saved.
		if(item == null){
			isSuccess = m3ConfigManager.addConfig(DEVICE_ALLOW_ROTATION_GROUP, DEVICE_ALLOW_ROTATION_ITEM, String.valueOf(support));
		}else{
			item.setConfigValue(String.valueOf(support));
			isSuccess = m3ConfigManager.updateConfig(item);
		}
		// The cache changes only after a successful write, so a failed save leaves the previous
		// cached value in effect.
		if(isSuccess){
			cacheData.put(DEVICE_ALLOW_ROTATION_CACHE_KEY, support);
		}
		return isSuccess;
	}

	@Override
	public boolean isDeviceAllowRotation() {
		// 从缓存中获取
		Object obj = cacheData.get(DEVICE_ALLOW_ROTATION_CACHE_KEY);
		if (obj == null) {
			// 查询数据库
			M3ConfigItem item = m3ConfigManager.getConfigItem(
					DEVICE_ALLOW_ROTATION_GROUP, DEVICE_ALLOW_ROTATION_ITEM);
			if (item != null) {
				String value = item.getConfigValue();
				if (Strings.isNotBlank(value)){
					// Boolean.parseBoolean yields true only for "true", ignoring case. For
					// example, "yes" or "1" gives false, and that false is cached.
					boolean support = Boolean.parseBoolean(value);
					cacheData.put(
							DEVICE_ALLOW_ROTATION_CACHE_KEY,
							support);
					return support;
				}
			}
			// 数据库结果为空, 返回默认值
			return true;
		}
		// The cached Boolean is turned into a string and parsed back, so "true" gives true and
		// anything else gives false.
		return Boolean.parseBoolean(String.valueOf(obj));
	}

	public M3ConfigManager getM3ConfigManager() {
		return m3ConfigManager;
	}

	public void setM3ConfigManager(M3ConfigManager m3ConfigManager) {
		this.m3ConfigManager = m3ConfigManager;
	}


}
