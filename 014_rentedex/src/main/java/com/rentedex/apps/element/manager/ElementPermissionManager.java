/*
 * Declares how element access rules tied to flow permissions are read, saved, deleted and copied
 * to new accounts. Each GovElementFlowPermAcl pairs an element id with a flow permission id, and
 * lookups go by permission id, by one element id or by a list of them.
 */
package com.rentedex.apps.element.manager;

import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.element.po.GovElementFlowPermAcl;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Hashtable;
import java.util.List;

public interface ElementPermissionManager {

	List<GovElementFlowPermAcl> getElementPermissionList(Long permissionId) throws BusinessException;

	GovElement getGovElement(Long permissionId) throws BusinessException;

	void generateInfoFlowPermByAccountId(Long accountId) throws BusinessException;

	List<GovElementFlowPermAcl> getGovElementFlowPermAcls(Long flowPermId) throws BusinessException;

	void saveGovElementFlowPermAcls(List<GovElementFlowPermAcl> govElementFlowPermAcls) throws BusinessException;

    void deleteGovElementFlowPermAcl(Long id) throws BusinessException;
	/**
	 * Takes the flow permission id and a comma-separated element:access string.
	 */
	String changePolicy(String id,String idstr) throws BusinessException;

	/**
	 * The result is keyed by element id.
	 */
	Hashtable<Long,GovElementFlowPermAcl> getElementPermissionMap(Long flowPermId) throws BusinessException;

	List<GovElementFlowPermAcl> getElementPermissionListByElementId(Long elementId) throws BusinessException;

	List<GovElementFlowPermAcl> getElementPermissionListByElementId(List<Long> elementIdList) throws BusinessException;
}
