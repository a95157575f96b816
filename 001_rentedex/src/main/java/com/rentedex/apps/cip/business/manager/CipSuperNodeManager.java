/*
 * Declares super node operations: paged listing and copy-list queries through FlipInfo, saving
 * from a parameter map, copying from an array of ids, and name and reference checks that return
 * boolean.
 */
package com.rentedex.apps.cip.business.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface CipSuperNodeManager {
	FlipInfo showSuperNodeList(FlipInfo fInfo, Map<String, Object> params) throws BusinessException;

	FlipInfo showSuperNodeCopyList(FlipInfo fInfo, Map<String, Object> params)throws BusinessException;

	void saveSuperNode(Map<String, Object> params)throws BusinessException;

	boolean isFormDataMatch(Long[] array,Long formId,Long updatedb)throws BusinessException;

	void saveCopySuperNode(Long[] list, Long sourceId, Boolean isCopy, Long cipConfigId) throws BusinessException;

	/**
	 * Returns a wildcard list, so callers must cast its elements, and it declares no checked
	 * exception.
	 */
	List<?> getSuperNodeListByFormId(Long formId);

	boolean isRefRelationApp(Long id,Long oldId) throws BusinessException;

	boolean checkDuplicateByName(String name, Long type, Long oldId);

}
