/*
 * Declares storage operations for NC sync records and their details. It covers saving, updating
 * and deleting records, reading details by record id, and querying records by account, sync type,
 * operation type or date range. It also stores per-account mapper, entity and communication
 * settings, built from OrgSynParameter or from plain values, and exposes its DAO.
 */
package com.rentedex.apps.ntp.manager;

import com.rentedex.apps.ntp.dao.NCOrgSynRecordDao;
import com.rentedex.apps.ntp.po.NCOrgSynRecord;
import com.rentedex.apps.ntp.po.NCOrgSynRecordDetail;
import com.rentedex.apps.ntp.po.OrgSynParameter;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.po.OrgUnit;

import java.util.Date;
import java.util.List;

/**
 * NC同步信息
 */
public interface NCOrgSynRecordManager {
	NCOrgSynRecordDao getNCOrgSynRecordDao();

	/**
	 * Save comes in variants with and without a Date; saveRecord also has a form that takes an
	 * extra int.
	 */
	void saveValidRecord(NCOrgSynRecord NCOrgSynRecord) throws BusinessException;

	void saveValidRecord(NCOrgSynRecord record, Date openTime3) throws BusinessException;

	void saveRecord(NCOrgSynRecord NCOrgSynRecord, Date openTime3) throws BusinessException;

	void saveRecord(NCOrgSynRecord nCOrgSynRecord, Date openTime3, int i) throws BusinessException;

	List<NCOrgSynRecordDetail> getRecordDetailsByRecordId(long l) throws BusinessException;

	/**
	 * Single-record lookups are keyed by account id and sync type, narrowed by an operation type
	 * or an address string.
	 */
	NCOrgSynRecord getTimeStampInfo(Long accountId, String synType, int operType) throws BusinessException;

	NCOrgSynRecord getCommunicationRecord(Long accountId, String synType, String nCIp) throws BusinessException;

	boolean isMapperSynContent(Long accountId, String string, String content, Integer operType) throws BusinessException;

	void saveAccountMapperInfo(OrgSynParameter param) throws BusinessException;

	void saveCommunicationRecord(Long accountId, String synType, String nCIp) throws BusinessException;

	void delAccountMapperInfo(Long accountId, String synType, String key) throws BusinessException;

	void delCommunicationInfo(Long accountId, String nCAccountCode) throws BusinessException;

	NCOrgSynRecord getAccountMapperInfo(Long accountId, String synType) throws BusinessException;

	NCOrgSynRecord getAccountMapperCommunicationInfo(Long accountId, String synType) throws BusinessException;

	/**
	 * List queries return all records, or those filtered by account codes, an int value, an
	 * operation type or a date range.
	 */
	List<NCOrgSynRecord> getAll4ValidShow();

	List<NCOrgSynRecord> getAll4ValidShow(String accountcodes);

	List<NCOrgSynRecord> getAfterDt4ValidBySynTypeShow(int NCtime, String account);

	List<NCOrgSynRecord> getAll4ValidByOpType(int type, String accountId);

	List<NCOrgSynRecord> getAll4ValidBetweenDate(Date nDfrom, Date nDto, String account);

	NCOrgSynRecord getbyId(long id);

	/**
	 * Both delete methods declare plain Exception, unlike the BusinessException used elsewhere, so
	 * callers must catch it broadly.
	 */
	void delRecord(NCOrgSynRecord NCOrgSynRecord) throws Exception;

	void delRecordDetailsByRecord(long id) throws Exception;

	List<OrgUnit> getlistAccountsWithNCMapper();

	List<NCOrgSynRecordDetail> getDetailInfoByCondition(long recordId, String results, String entityCode);

	/**
	 * Update counterparts of the save methods take the account id as their first argument.
	 */
	void updateAccountMapperInfo(Long parseLong, OrgSynParameter param) throws BusinessException;

	void updateCommunicationInfo(Long parse, String String, String url) throws BusinessException;

	void saveAccountEntityInfo(OrgSynParameter param) throws BusinessException;

	void updateAccountEntityInfo(Long parseLong, OrgSynParameter param) throws BusinessException;

	void updateRecord(NCOrgSynRecord record) throws BusinessException;
}
