/*
 * Declares two lookups: organization information returned as a string-keyed map, and all process
 * permissions as ProcessPermissionGroup lists. Both can throw BusinessException.
 */
package com.rentedex.apps.m3.organization.manager;

import com.rentedex.apps.m3.organization.vo.ProcessPermissionGroup;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface M3ResponsibilityManager {
    Map<String,Object> getMyOrganizationInfo() throws BusinessException;

    /**
     * 获取流程权限
     */
    List<ProcessPermissionGroup> getProcessPermissionByAll() throws BusinessException;

}
