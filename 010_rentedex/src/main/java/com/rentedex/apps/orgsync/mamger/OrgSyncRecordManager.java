/*
 * Declares the storage calls for sync records: saving run records with their details and totals,
 * reading and writing each unit's type memo and communication memo, reading timestamp records, and
 * keeping guid mappings in step with those records. OrgSyncManagerImpl reads the type memo, the
 * communication memo and the type-2 timestamp record through it for each unit it syncs.
 */
package com.rentedex.apps.orgsync.mamger;

import com.rentedex.apps.orgsync.dao.OrgSyncRecordDao;
import com.rentedex.apps.orgsync.po.OrgSyncParameter;
import com.rentedex.apps.orgsync.po.OrgSyncRecord;
import com.rentedex.apps.orgsync.po.OrgSyncRecordDetail;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.po.OrgUnit;

import java.util.Date;
import java.util.List;

public interface OrgSyncRecordManager {
	void saveValidRecord(OrgSyncRecord r) throws BusinessException;
	/**
	 * The valid forms save with isValid set to 1; in OrgSyncRecordManagerImpl a null date means
	 * the current time.
	 */
	void saveValidRecord(OrgSyncRecord r, Date dt) throws BusinessException;
	
	void saveRecord(OrgSyncRecord r, Date dt) throws BusinessException;
	void saveRecord(OrgSyncRecord r, Date dt, int isValid) throws BusinessException;	
	List<OrgSyncRecordDetail> getRecordDetailsByRecordId(long recordId) throws BusinessException;
	
	/**
	 * processSync treats a null result as a unit with no timestamp yet and creates one.
	 */
	OrgSyncRecord getTimeStampInfo(Long mapLocalId,String mapGuid,int synType)throws BusinessException;	
	
	/**
	 * Returns the first matching record, or null when none match.
	 */
	OrgSyncRecord getCommunicationRecord(Long mapLocalId,String mapGuid,String mapType)throws BusinessException;	
	
	boolean isMapperSynContent(Long mapLocalId,String mapGuid,String mapType,Integer synType)throws BusinessException;
	
	/**
	 * Replaces the guid mapping and then stores a new type-memo record built from the parameter.
	 */
	void saveAccountMapperInfo(OrgSyncParameter synPara)throws BusinessException;
	
	void saveCommunicationRecord(Long orgId, String ncId, String sb)throws BusinessException;	
	
	/**
	 * Removes the mapping, then deletes the type record and the communication record, each only if
	 * it is present.
	 */
	void delAccountMapperInfo(Long mapLocalId,String mapGuid,String type)throws BusinessException;
	
	void delCommunicationInfo(Long mapLocalId,String mapGuid)throws BusinessException;
	
	OrgSyncRecord getAccountMapperInfo(Long mapLocalId,String mapGuid)throws BusinessException;
	
	OrgSyncRecord getAccountMapperCommunicationInfo(Long mapLocalId,String mapGuid)throws BusinessException;
	
	List<OrgSyncRecord> getAll4ValidShow();
	List<OrgSyncRecord> getAll4ValidShow(String dt);	
	List<OrgSyncRecord> getAfterDt4ValidBySynTypeShow(int synType, String dt);
	List<OrgSyncRecord> getAll4ValidByOpType(int opType, String date);
	List<OrgSyncRecord> getAll4ValidBetweenDate(Date d1, Date d2, String date);
	OrgSyncRecordDao getOrgSyncRecordDao();
	OrgSyncRecord getbyId(long id);
	void delRecord(OrgSyncRecord r) throws Exception;	
	void delRecordDetailsByRecord(long recordId) throws Exception;
	List<OrgUnit> getlistAccountsWithNCMapper();
	
	public List<OrgSyncRecordDetail> 	getDetailInfoByCondition(long recordId,String fiedldName,String value);
	void updateAccountMapperInfo(Long id,OrgSyncParameter synPara)throws BusinessException;
	void updateCommunicationInfo(Long mapLocalId,String mapGuid,String sb)throws BusinessException;
	
	void saveAccountEntityInfo(OrgSyncParameter synPara)throws BusinessException;
	
	void updateAccountEntityInfo(Long id,OrgSyncParameter synPara)throws BusinessException;
	
	void updateRecord(OrgSyncRecord rec) throws BusinessException;
}
