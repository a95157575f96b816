/*
 * Declares storage operations for department mapping records, looked up by id, by account id, or
 * by account id with an organisation department id; only the list query is declared to throw
 * BusinessException.
 */
package com.rentedex.apps.voucher.dao;

import com.rentedex.apps.voucher.po.DepartMapper;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface DeptMapperDao {
	public FlipInfo getDeptMapperList(Map<String, Object> param,FlipInfo flipInfo) throws BusinessException;

	public void insertDeptMapper(DepartMapper departMapper);

	public void updateDeptMapper(DepartMapper departMapper);

	public void deleteDeptMapper(List<DepartMapper> departMappers);

	public DepartMapper getDeptMapperById(Long id);

	/**
	 * Returns a list even with both ids given, so callers must handle zero or several matches.
	 */
	public List<DepartMapper> getDeptMapperByAccountAndOrgDeptId(
			Long accountId, Long orgDeptId);
	
	public List<DepartMapper> getDeptMapperByAccountId(Long accountId);
}
