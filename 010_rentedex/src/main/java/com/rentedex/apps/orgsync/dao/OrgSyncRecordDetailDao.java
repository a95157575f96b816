/*
 * Declares storage for the detail rows of an org-sync record, keyed by record id: single and bulk
 * save, deletion by row, id or parent record, and lookups by id, by record, or by a property match
 * within one record.
 */
package com.rentedex.apps.orgsync.dao;

import com.rentedex.apps.orgsync.po.OrgSyncRecord;
import com.rentedex.apps.orgsync.po.OrgSyncRecordDetail;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface OrgSyncRecordDetailDao {
	OrgSyncRecordDetail getbyId(long id);
	List<OrgSyncRecordDetail> getByRecordId(long recordId);
	
	void saveRecordDetail(OrgSyncRecordDetail recordDetail) throws BusinessException;
	void saveRecordDetails(List<OrgSyncRecordDetail> recordDetail) throws BusinessException;
	void delRecordDetail(OrgSyncRecordDetail recordDetail) throws BusinessException;
	void delRecordDetail(long id) throws Exception;
	
	void delRecordDetailsByRecord(OrgSyncRecord record) throws BusinessException;
	void delRecordDetailsByRecord(long recordId) throws BusinessException;
	
	
	List<OrgSyncRecordDetail> getDetailInfoByCondition(long recordId, String propName, String propValue);
	
}
