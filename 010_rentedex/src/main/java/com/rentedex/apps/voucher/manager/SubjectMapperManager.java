/*
 * Declares the contract for subject mappings looked up by account id, book code and data, with
 * paged listings passed in and returned as FlipInfo, enum trees and items, and an Excel import
 * flow whose logs are listed, read as string rows and cleared by id.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.po.SubjectMapper;
import com.rentedex.apps.voucher.vo.EnumVO;
import com.rentedex.apps.voucher.vo.SubjImportLog;
import com.rentedex.apps.voucher.vo.SubjectMapperVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface SubjectMapperManager {
	FlipInfo showSubjectMapperList(FlipInfo fi, Map<String, Object> param)
			throws BusinessException;

	String saveSubjectMapper(Map<String, Object> param) throws BusinessException;

	/**
	 * Takes a list of parameter maps, so one call can carry several entries.
	 */
	void deleteSubjectMapper(List<Map<String, Object>> param)
			throws BusinessException;

	SubjectMapperVO viewSubjectMapper(Long id) throws BusinessException;

	List<SubjectMapper> getSubjectMapperByAccountId(Long accountId)
			throws BusinessException;

	/**
	 * Returns a list of ids, unlike the lookup below, which also matches data and returns one
	 * SubjectMapper.
	 */
	List<Long> getByAccountIdAndBookCode(Long accountId, String bookCode)
			throws BusinessException;

	SubjectMapper getByAccountIdAndBookCodeAndData(Long accountId,
			String bookCode, String data) throws BusinessException;

	boolean checkSubjectMapper(Map<String, Object> param)
			throws BusinessException;

	FlipInfo dealResult(FlipInfo fi) throws BusinessException;

	FlipInfo showSubjectList(FlipInfo fi, Map<String, Object> param)
			throws BusinessException;

	SubjectMapperVO toSubjectMapperVO(SubjectMapper subjectMapper)
			throws BusinessException;

	List<EnumVO> showEnumTree(Map<String, Object> param)
			throws BusinessException;

	FlipInfo showEnumItemList(FlipInfo fi, Map<String, Object> param)
			throws BusinessException;

	/**
	 * Takes a file id and returns a long.
	 */
	long importExcel(Long fileId) throws BusinessException;

	String getEnumPath(Long id) throws BusinessException;

	FlipInfo showImportLogList(FlipInfo fi, Map<String, Object> param)
			throws BusinessException;

	List<List<String>> getImportLogDatas(long id) throws BusinessException;

	List<SubjImportLog> getImportLogList(long id) throws BusinessException;

	/**
	 * Unlike every other method here, this declares no BusinessException.
	 */
	void deleteTempLogFile(long id);
}
