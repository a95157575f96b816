/*
 * Declares the operations over WechatApp records: building and rebuilding the app set, listing and
 * single lookup by appId, saving app settings from a parameter map, and per-user app lists with
 * the user's saved preferences. All nine methods declare BusinessException. Only getAppsByPlugins
 * and saveApps carry @AjaxAccess.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.po.WechatApp;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface WechatAppManager {

	void initApps() throws BusinessException;
	
	void rebuildApps() throws BusinessException;
	/*
	 * 获取所有应用
	 * 参数：无
	 * 返回值：所有应用列表
	 */
	List<WechatApp> getAllApps() throws BusinessException;
	
	/**
	 * Looks up one app by its appId string.
	 */
	WechatApp getAppByAppId(String appId) throws BusinessException;
	/*
	 * 获取所有自建应用【无AppId】
	 * 参数：无
	 * 返回值：所有应用列表
	 */
	@AjaxAccess
	List<WechatApp> getAppsByPlugins() throws BusinessException;
	
	/*
	 * 保存部分或全部应用
	 * 参数：
	 * 		params:保存的参数列表
	 * 返回值：true或false
	 */
	@AjaxAccess
	boolean saveApps(Map<String, Object> params) throws BusinessException;
	
	/*
	 * 获取所有应用【包含启用字段】【包含用户配置应用】
	 * 参数：无
	 * 返回值：所有应用列表
	 */
	List<WechatApp> getAllApps4User() throws BusinessException;
	
	/**
	 * 用户自己保存其常用应用配置（包括是否常用和排序）
	 * @param userApps
	 * @throws BusinessException
	 */
    void saveUserApps(String userApps)throws BusinessException;

    String[] getCustomizeApp() throws BusinessException;
}
