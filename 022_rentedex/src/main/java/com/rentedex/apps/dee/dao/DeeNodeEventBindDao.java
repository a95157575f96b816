/*
 * Persistence contract for DeeNodeEventBind records. It finds one record by process id and process
 * log id, saves in bulk, deletes by summary id and returns an int, lists every summary id, and
 * deletes by an id list together with a date.
 */
package com.rentedex.apps.dee.dao;

import com.rentedex.apps.dee.po.DeeNodeEventBind;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;

public interface DeeNodeEventBindDao {
	
	DeeNodeEventBind queryByEventId(Long processId, Long processLogId) throws BusinessException;
	void saveAll(List<DeeNodeEventBind> nodeEventBinds) throws BusinessException;
	int deleteBySummaryId(Long summaryId) throws BusinessException;
    List<Long> getAllSummaryId() throws BusinessException;
    void deleteByConditions(List<Long> ids, Date date) throws BusinessException;
}
