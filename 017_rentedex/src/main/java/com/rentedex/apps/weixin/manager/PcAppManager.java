/*
 * Declares a single lookup for the PC applications the current user may open, returned as raw
 * maps.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface PcAppManager {
	/**
	 * 获取用户拥有权限的PC应用
	 * @return
	 * @throws BusinessException 
	 */
	List<Map> getPcAppByPermission() throws BusinessException;
}
