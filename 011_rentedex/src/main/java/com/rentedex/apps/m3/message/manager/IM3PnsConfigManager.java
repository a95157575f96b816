/*
 * Declares create, read, update and delete operations on PnsConfig records, which can be looked up
 * by user ID, Baidu channel ID or device ID. Add, update, delete and status setting report their
 * outcome as a boolean.
 */
package com.rentedex.apps.m3.message.manager;

import com.rentedex.apps.m3.message.po.PnsConfig;

import java.util.List;

public interface IM3PnsConfigManager {
	
	// 創建配置
	public boolean addConfig(PnsConfig pnsConfig);
	
	// 查詢配置(按照用戶ID)
	public PnsConfig findConfigByUserId(String user_id);

	// 修改配置
	public boolean updateConfig(PnsConfig config);
	
	// 刪除配置
	public boolean deleteConfig(String user_id);
	
	// 設置消息開關
	public boolean settingStatus(PnsConfig config);
	
	// 查詢配置(按照百度ID)
	public PnsConfig findConfigByBaiduChannelId(String baiduChannelId);
	
	// 查詢配置(按照設備ID)
	public PnsConfig findConfigByDeviceId(String deviceId);
	
	/**
	 * Unlike the finders, this takes no key and returns a list.
	 */
	public List<PnsConfig> findAll();
	
}
