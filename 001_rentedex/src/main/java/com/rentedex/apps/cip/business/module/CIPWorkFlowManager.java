/*
 * Declares the workflow operations the process-binding module uses: form extension classes, a
 * form's default node rights, node id-to-name lookups, per-process cleanup of events and super
 * nodes, and a full node map.
 */
package com.rentedex.apps.cip.business.module;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface CIPWorkFlowManager {
	
	Map<String,String> getExtendedClass() throws Exception;

	Map<String,Object> getWorkflowData(Long formId) throws BusinessException;

	Map<String, String> getNodeNamesById(Long processId, List<String> nodeIdList)
			throws Exception;
	
	 Map<String,String> getNodeNamesById(Long processId,String nodeIdStr)throws Exception; 

	void deleteBindingsEventAndSuperNodeBy(List<Long> processIds) throws BusinessException;

	Map<String, String> getAllNodeMap(Long processId);
}
