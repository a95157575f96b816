/*
 * Service contract for units: paged listing, create-or-update from a data map, a name-existence
 * check, and deletion driven by a data map.
 */
package com.rentedex.apps.didicar.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

public interface DidicarUnitManager {
	/**
	 * 分页加载单位
	 * 
	 * @param flipInfo
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo showList(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

	Object createOrUpdateUnit(Map<String, Object> dataMap) throws BusinessException;

	boolean validateUnitExist(String unitName) throws BusinessException;

	Object deleteUnits(Map<String, Object> dataMap) throws BusinessException;

}
