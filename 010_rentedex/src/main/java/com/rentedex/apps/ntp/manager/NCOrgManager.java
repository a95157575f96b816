/*
 * Declares operations for NC organization sync. These manage filters that keep accounts,
 * departments and persons out of sync, clean up mapping entries, run sync for lists of ids or
 * accounts, and store employee-level filter choices per account. It also exposes the GUID mapper
 * and the sync record manager used with it.
 */
package com.rentedex.apps.ntp.manager;

import com.rentedex.apps.ntp.base.ERPOrgPerson;
import com.rentedex.apps.ntp.vo.ERPOrgEntityVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;

import java.util.List;
import java.util.Map;

/**
 * NC单位组织架构
 */
public interface NCOrgManager {
	void delInvalidMapperInfo(Map<Long, String> NCInnerCode, Map<Long, String> ncInnerCodeMap) throws BusinessException;

	/**
	 * Returns the filter cache keyed by string, holding the implementation's SynNewFilter values.
	 */
	Map<String, NCOrgManagerImpl.SynNewFilter> getFilderCacheMap();

	String addFilderAccount(String Id) throws Exception;

	void deleteFilder(String IdStr) throws BusinessException;

	/** 部门的过滤状态："1" 整个部门不同步，"2" 部门中有不同步的人员，"0" 不过滤 */
	String syncFilderState(String ncOrgCorp, String pkDept) throws BusinessException;

	/** 人员中不同步（被过滤）的人员 */
	List<ERPOrgPerson> findFilderPerson(List<ERPOrgPerson> persons) throws BusinessException;

	/** 保存单位下不同步的人员（替换原有的） */
	void saveFilderPerson(String ncOrgCorp, String[] pkPsndocs) throws BusinessException;

	void synThreadOperation(List<Long> nCinfolist, String NCMapType) throws BusinessException;

	/**
	 * Returns a string-to-string map for the given account ids.
	 */
	Map<String, String> syncNcCorpsByA8Accounts(List<Long> accountIds, String string) throws BusinessException;

	GuidMapper getGuidMapper();

	NCOrgSynRecordManager getNcOrgRecordManager() throws BusinessException;

	void checkNCPersonByLoginName(String string) throws BusinessException;

	boolean isSyningHand();

	void readFilderAccount();
	
	/**
	 * 获取员工级别的树
	 */
	List<ERPOrgEntityVO> showERPFilterTree(Map<String, Object> params) throws BusinessException;
	
	/**
	 * 获取员工级别
	 */
	List<ERPOrgEntityVO> getERPFilterList(Map<String, Object> params) throws BusinessException;
	
	/**
	 * 保存员工级别的选择
	 */
	void saveFilterConfig(Map<String, Object> paramMap) throws BusinessException;
	
	/**
	 * 获取账户下已经选择的员工级别
	 */
	List<ERPOrgEntityVO> getAllFilterConfigs(String accountId) throws BusinessException;
}
