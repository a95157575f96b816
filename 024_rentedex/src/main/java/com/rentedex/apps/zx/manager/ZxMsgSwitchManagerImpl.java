/*
 * Builds the message-reminder switch list from the default and extended config files and marks
 * entries off according to the cached allow list. getMsgSwitchList calls createInitMsgSwitchVo and
 * then filterCantSeeApp, which consults zxConfigCache. updateMsgSwitch writes the new allow list
 * to the stored config and then to that cache. Both collaborators are set through setters and must
 * be present before use.
 */
package com.rentedex.apps.zx.manager;

import com.rentedex.apps.zx.dao.ZxConfigCache;
import com.rentedex.apps.zx.manager.config.ZxConfigManager;
import com.rentedex.apps.zx.utils.ZxUtils;
import com.rentedex.apps.zx.vo.ZxMsgSwitchVo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZxMsgSwitchManagerImpl implements ZxMsgSwitchManager {
	private static final Log log = LogFactory
			.getLog(ZxMsgSwitchManager.class);

	private ZxConfigManager zxConfigManager;
	private ZxConfigCache zxConfigCache;
	
	public void setZxConfigCache(ZxConfigCache zxConfigCache) {
		this.zxConfigCache = zxConfigCache;
	}

	public void setZxConfigManager(ZxConfigManager zxConfigManager) {
		this.zxConfigManager = zxConfigManager;
	}
	
	/**
	 * 获取消息菜单
	 */
	@Override
	public List<ZxMsgSwitchVo> getMsgSwitchList() {
		List<ZxMsgSwitchVo> result = new ArrayList<ZxMsgSwitchVo>();
		// If createInitMsgSwitchVo returned null, the loop in filterCantSeeApp throws
		// NullPointerException, and the catch turns that into a null result, so callers must
		// handle null.
		try {
			//正常组装
			result = createInitMsgSwitchVo();
			
			//根据allow过滤进行设置关闭
			result = filterCantSeeApp(result);

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
		return result;
	}
	/**
	 * Keeps every entry and only sets status 0 on those whose appId the cache does not allow,
	 * changing the passed objects in place.
	 */
	private List<ZxMsgSwitchVo> filterCantSeeApp(List<ZxMsgSwitchVo> poList){
		List<ZxMsgSwitchVo> result = new ArrayList<ZxMsgSwitchVo>();
		for(ZxMsgSwitchVo ms : poList){
			if(!zxConfigCache.hasZxMsgSwitchAllow(ms.getAppId())){
				ms.setStatus(0);
			}
			result.add(ms);
		}
		return result;
	}
	@Override
	public List<ZxMsgSwitchVo> createInitMsgSwitchVo() {
		try {
			LinkedList<ZxMsgSwitchVo> defaultSwitchList = ZxUtils.parseDefaultConfigFile4Po();
			LinkedList<ZxMsgSwitchVo> extendSwitchList = ZxUtils.parseExtendConfigFile4Po();
			// Extended entries are appended after the defaults, so the defaults come first in the
			// returned list; any parse failure makes the whole method return null.
			if(extendSwitchList.size() > 0){
				defaultSwitchList.addAll(extendSwitchList);
			}
			return defaultSwitchList;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 更新消息菜单 zx_message_switch_allow
	 */
	@Override
	public void updateMsgSwitch(String plugIds) {
		
		try {
			// The cache is updated only after the save returns normally; when the save throws, the
			// error is logged and the cached allow list stays as it was.
			zxConfigManager.saveZxConfigItem(
					"zx_message_switch_allow",
					plugIds);
			zxConfigCache.putZxMsgSwitchAllowCache(plugIds);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
}
