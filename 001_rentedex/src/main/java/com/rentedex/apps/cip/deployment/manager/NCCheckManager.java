/*
 * Declares the service that fills a FlipInfo page with check items, choosing the kind of check
 * through entries of the given map.
 */
package com.rentedex.apps.cip.deployment.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

public interface NCCheckManager {
	/**
	 * 
	 * @param page
	 * @param map 1模板检测列表，2ncBaseCheck,3ncUpgradeup,4扩展基础检查:hd_expand,5ncbusiessTempCheck
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo listCheckItem(FlipInfo page, Map<String, Object> map) throws BusinessException;
}
