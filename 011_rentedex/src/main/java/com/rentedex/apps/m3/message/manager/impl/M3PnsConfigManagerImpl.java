/*
 * Keeps each user's push configuration in a named cache map keyed by user id string, and the map
 * is filled from the DAO in init. Lookups by user id come only from the cache, while lookups by
 * channel id or device id and findAll go straight to the DAO. Writes reach the DAO first and touch
 * the cache only when the DAO reports success. init must run before any cache-backed method,
 * because the map field is assigned nowhere else.
 */
package com.rentedex.apps.m3.message.manager.impl;

import com.rentedex.apps.m3.message.dao.IM3PnsConfigDao;
import com.rentedex.apps.m3.message.manager.IM3PnsConfigManager;
import com.rentedex.apps.m3.message.po.PnsConfig;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3PnsConfigManagerImpl implements IM3PnsConfigManager {

	private static final Log log = LogFactory.getLog(M3PnsConfigManagerImpl.class);
	private static final CacheAccessable cacheFactory = CacheFactory.getInstance(M3PnsConfigManagerImpl.class);

	/**
	 * Static and assigned only in init, so before init runs it is null and the cache-backed
	 * methods would fail.
	 */
	private static CacheMap<String, PnsConfig> userPnsConfigCacheMap;  //用户对应Pns信息
	private static final String USER_PNS_CONFIG_CACHE_MAP = "m3_user_pns_config_cache_map";  //缓存MAP

	private IM3PnsConfigDao m3PnsConfigDao;
	
	/**
	 * The map is created even when no DAO is set, but in that case it stays empty. A null list is
	 * tolerated. When two rows share a user id, the later one replaces the earlier one.
	 */
	public void init(){
		//服务初始化缓存
		userPnsConfigCacheMap = cacheFactory.createMap(USER_PNS_CONFIG_CACHE_MAP); 
		if(m3PnsConfigDao != null){
			long start = System.currentTimeMillis();
			List<PnsConfig> listP = m3PnsConfigDao.findAll();
			if(listP != null){
				for(PnsConfig item: listP){
					userPnsConfigCacheMap.put(item.getUserId(), item);
				}
			}
			log.info("M3 init pnsconfig :" + (System.currentTimeMillis()-start) + " MS");
		}
	}
	@Override
	public PnsConfig findConfigByUserId(String userId) {
		//从缓存中获取
		PnsConfig pnsConfig = userPnsConfigCacheMap.get(userId);
		return pnsConfig;
	}
	@Override
	public boolean updateConfig(PnsConfig config) {
		// If the update fails, the cache keeps its old entry.
		boolean isSuccess = m3PnsConfigDao.updateConfig(config);
		if(isSuccess){
			userPnsConfigCacheMap.put(config.getUserId(), config);
		}
		return isSuccess;
	}
	@Override
	public boolean deleteConfig(String userId) {
		boolean isSuccess = m3PnsConfigDao.deleteConfig(userId);
		if(isSuccess){
			userPnsConfigCacheMap.remove(userId);
		}
		return isSuccess;
	}
	@Override
	public boolean settingStatus(PnsConfig config) {
		// On success the stored row is re-read and cached instead of the passed object. If that
		// re-read finds nothing, the old cache entry stays.
		boolean isSuccess = m3PnsConfigDao.settingStatus(config);
		if(isSuccess){
			//状态修改成功后刷新该用户缓存
			PnsConfig item = m3PnsConfigDao.findConfigByUserId(config.getUserId());
			if(item != null){
				userPnsConfigCacheMap.put(item.getUserId(), item);
			}
		}
		return isSuccess;
	}
	@Override
	public PnsConfig findConfigByBaiduChannelId(String channelId) {
		return m3PnsConfigDao.findConfigByBaiduChannelId(channelId);
	}
	@Override
	public PnsConfig findConfigByDeviceId(String deviceId) {
		return m3PnsConfigDao.findConfigByDeviceId(deviceId);
	}
	@Override
	public List<PnsConfig> findAll() {
		return m3PnsConfigDao.findAll();
	}
	public IM3PnsConfigDao getM3PnsConfigDao() {
		return m3PnsConfigDao;
	}
	public void setM3PnsConfigDao(IM3PnsConfigDao m3PnsConfigDao) {
		this.m3PnsConfigDao = m3PnsConfigDao;
	}
	@Override
	public boolean addConfig(PnsConfig config) {
		//新增成功后放入缓存
		boolean isSuccess = m3PnsConfigDao.addConfig(config);
		if(isSuccess){
			userPnsConfigCacheMap.put(config.getUserId(), config);
		}
		return isSuccess;
	}
}
