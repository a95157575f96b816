/*
 * Contract for deleting integration intermediate-table records, each described by a parameter map,
 * with failures reported as BusinessException.
 */
package com.rentedex.apps.cip.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface BaseIntegrationExtendManager {
	/**
	 * 删除中间表
	 * @param paramList
	 * @throws BusinessException
	 */
	public void deleteAllIntegrate(List<Map<String, Object>> paramList) throws BusinessException;

}
