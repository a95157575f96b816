/*
 * Persistence contract for DeeFormDevEvent rows keyed by id, event id, summary id and operation
 * type. It covers lookup, insert, state update, removal by summary id, listing by state and
 * operation type, and setting state from an execution result map.
 */
package com.rentedex.apps.dee.dao;

import com.rentedex.apps.dee.po.DeeFormDevEvent;

import java.util.List;
import java.util.Map;

public interface DeeFormDevEventDao {
	
	public DeeFormDevEvent getDeeFormDevEventById(Long id,String eventId,Long summaryId,String operation_type);
	
	public void saveDeeFormDevEvent(DeeFormDevEvent event);
	
	public void updateDeeFormDevEvent(DeeFormDevEvent event);
	
	public void deleteDeeFormDevEventBySummaryId(Long summaryId);
	
	public List<DeeFormDevEvent> getDeeFormDevEvents(String state, String operationType);
		
	/**
	 * The executedMap is interpreted to decide whether the stored operation state becomes "true"
	 * or "false".
	 */
	void updateFormDevEventState(Long id,String eventId,Long summaryId,String operation_type,Map<String,String> executedMap);
}
