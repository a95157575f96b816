/*
 * Declares reading, saving and deleting of NCOrgSynRecordDetail rows, which belong to an
 * NCOrgSynRecord through a record id. Details can be fetched by id or by record, searched by one
 * field within a record, saved singly or in a batch, and deleted singly or per record.
 */
package com.rentedex.apps.ntp.dao;

import com.rentedex.apps.ntp.po.NCOrgSynRecord;
import com.rentedex.apps.ntp.po.NCOrgSynRecordDetail;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface NCOrgSynRecordDetailDao {
	public NCOrgSynRecordDetail getbyId(long id);
	
	public List<NCOrgSynRecordDetail> getByRecordId(long recordId);
	
	public void saveRecordDetail(NCOrgSynRecordDetail recordDetail) throws BusinessException;
	
	public void saveRecordDetails(List<NCOrgSynRecordDetail> recordDetails) throws BusinessException;
	
	public void delRecordDetail(NCOrgSynRecordDetail recordDetail) throws BusinessException;
	
	/**
	 * Declares the broad Exception; the implementation shown narrows it to BusinessException.
	 */
	public void delRecordDetail(long id) throws Exception;
	
	public void delRecordDetailsByRecord(NCOrgSynRecord record) throws BusinessException;
	
	public void delRecordDetailsByRecord(long recordId) throws BusinessException;
	
	public List<NCOrgSynRecordDetail> getDetailInfoByCondition(long recordId,String fieldName,String fieldValue);
}
