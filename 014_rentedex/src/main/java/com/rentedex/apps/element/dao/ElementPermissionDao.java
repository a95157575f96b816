/*
 * Declares storage operations for the records linking elements to a flow permission. Lookups go by
 * permission id, optionally loading the linked element, or by one or several element ids. Writes
 * are single and batch saves, plus deleting every link of one permission.
 */
package com.rentedex.apps.element.dao;

import com.rentedex.apps.element.po.GovElementFlowPermAcl;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface ElementPermissionDao {
    List<GovElementFlowPermAcl> findAll() throws BusinessException;

    List<GovElementFlowPermAcl> getGovElementFlowPermAcls(Long permissionId, boolean loadElement) throws BusinessException;

    void saveGovElementFlowPermAclDao(GovElementFlowPermAcl govElementFlowPermAcl) throws BusinessException;

    void saveAllGovElementFlowPermAcls(List<GovElementFlowPermAcl> aclList) throws BusinessException;

    void deleteByFlowPermId(Long permissionId) throws BusinessException;

    List<GovElementFlowPermAcl>  findElementPermissionList(Long permissionId, boolean loadElement) throws BusinessException;

    List<GovElementFlowPermAcl> getElementPermissionListByElementId(Long elementId) throws BusinessException;

    List<GovElementFlowPermAcl> getElementPermissionListByElementId(List<Long> elementId) throws BusinessException;

}
