/*
 * Declares storage operations for subject mapping records: single-record insert and update,
 * list-based delete, and lookup by id or by account id.
 */
package com.rentedex.apps.voucher.dao;

import com.rentedex.apps.voucher.po.SubjectMapper;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface SubjectMapperDao {
	
	/**
	 * Takes a filter map with a FlipInfo and returns a FlipInfo; only this method is declared to
	 * throw BusinessException.
	 */
	public FlipInfo getSubjectMapperList(Map<String,Object> param,FlipInfo flipInfo)throws BusinessException;
	
	public void insertSubjectMapper(SubjectMapper subjectMapper);
	
	public void updateSubjectMapper(SubjectMapper subjectMapper);
	
	public void deleteSubjectMapper(List<SubjectMapper> subjectMappers);

	public SubjectMapper getSubjectMapperById(Long id);
	
	public List<SubjectMapper> getSubjectMapperByAccountId(Long accountId);
}
