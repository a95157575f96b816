/*
 * Contract for CIPConfig records that link a left type and ID to right-side objects. It covers
 * lookups by type, ID or object, bulk saving with an isNew flag, deletion by parameters, by object
 * ID or by list, and normalizing template value strings.
 */
package com.rentedex.apps.cip.manager;

import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface CIPConfigManager {
	
	public List<CIPConfig> findCIPConfig(String left_type, Long left_id, String right_type, Object object) throws BusinessException;
	
	public List<CIPConfig> findCipConfigListByType(String left_type) throws BusinessException;
	
	public void deleteConfig(Map<String, Object> param) throws BusinessException;

	public void deleteByObjectId(Long objectId) throws BusinessException;

	public CIPConfig findCIPConfigById(Long id);

	public void saveConfigForComp(List<CIPConfig> configList, Map<String, Object> params, Boolean isNew) throws NumberFormatException, BusinessException;
	
	public void deleteAll(List<CIPConfig> ids);

	/**
	 * An overload of findCIPConfig that returns a String instead of a list.
	 */
	public String findCIPConfig(String left_type, Long object_id) throws BusinessException;
	
	/**
	 * 根据数据库发布的模板的类型进行字符串集合的去重和有序化
	 * @param cip
	 * @param valueString
	 * @return
	 */
	public CIPConfig handleCipConfig(CIPConfig cip, String valueString);
	
}
