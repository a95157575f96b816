/*
 * Declares reading, saving and deleting of detail rows that belong to a sync record. Rows are
 * found by their own id, by parent record id, or by parent id plus a field-value match; deletes
 * accept a detail, a detail id, a parent record or a parent id.
 */
package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.po.U8OrgSynRecord;
import com.rentedex.apps.u8.po.U8OrgSynRecordDetail;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * U8同步记录的明细数据存取功能
 *
 */
public interface U8OrgSynRecordDetailDao {


	public U8OrgSynRecordDetail getbyId(long id);

	public List<U8OrgSynRecordDetail> getByRecordId(long recordId);
	
	public void saveRecordDetail(U8OrgSynRecordDetail recordDetail) throws BusinessException;

	public void saveRecordDetails(List<U8OrgSynRecordDetail> recordDetail)  throws BusinessException;
	
	public void delRecordDetail(U8OrgSynRecordDetail recordDetail) throws BusinessException;
	
	public void delRecordDetail(long id) throws Exception;

	public void delRecordDetailsByRecord(U8OrgSynRecord record) throws BusinessException;
	
	public void delRecordDetailsByRecord(long recordId) throws BusinessException;
	
	/**
	 * Returns the details of one record whose named field contains the given text.
	 */
	public List<U8OrgSynRecordDetail> getDetailInfoByCondition(long recordId,String fieldName,String fieldValue);
}
