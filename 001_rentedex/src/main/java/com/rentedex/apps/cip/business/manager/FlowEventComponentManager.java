/*
 * Declares export and import of workflow process properties, super nodes and DEE tasks. The export
 * methods take id lists and return maps, and the save methods take such maps back together with
 * form and configuration maps.
 */
package com.rentedex.apps.cip.business.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface FlowEventComponentManager {
	/**
	 * Declares CloneNotSupportedException besides BusinessException, so callers must handle both.
	 */
	Map<String, Object> exportForWFProcessProperty(List<Long> flowIdList) throws BusinessException, CloneNotSupportedException;

	void saveWFProcessPorperty(Map<String, Object> processPropertyVo, Map<String, Object> parameters, Map<String, Object> wfLoneColumnConfig, Map<String, Object> parameterss,  boolean isThirdInterface, Map<String, Object> forms) ;

	void saveSuperNode(Map<String, Object> superNodeTask, Map<String, Object> forms, Map<String, Object> wfLoneColumnConfig,
								   Map<String, Object> parameterss, Map<String, Object> parameters, boolean isThirdInterface, Map<String, Object> cipConfig) throws BusinessException;

	/**
	 * Takes the ids as one String, unlike exportForSuperNode, which takes a List of Long.
	 */
	List<?> getSuperNodesByIds(String cipConfigIds);

    Map<String, Object> exportForSuperNode(List<Long> cipConfigIds) throws BusinessException;

	Map<String, Object> exportForDeeTask(List<Long> flowIdList) throws BusinessException;

	Map<String, Object> saveDee(Map<String, Object> deeList, Map<String, Object> formList, List<Long> cipConfigIds) throws BusinessException;
}
