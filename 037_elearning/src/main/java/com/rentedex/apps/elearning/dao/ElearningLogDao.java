/*
 * Declares storage for integration log records: saving, deleting by a list of ids, and searching
 * by a parameter map.
 */
package com.rentedex.apps.elearning.dao;

import com.rentedex.apps.elearning.po.ElearningLog;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface ElearningLogDao {

	/**
	 * 保存记录对象
	 */
	public void saveLog(ElearningLog log)throws BusinessException;
	
	/**
	 * 根据id删除
	 */
	public void deleteLog(List<Long> ids)throws BusinessException;
	/**
	 * 根据条件查询
	 */
	public List<ElearningLog> findLog(Map params) throws Exception;
}
