/*
 * Declares three privilege operations: listing the resources a member holds in an account,
 * returning a resource cache string for a JSON input, and checking one resource for a user by
 * type.
 */
package com.rentedex.apps.m1.privilege.manager;

import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface MPrivilegeManager {
    /**
     * 获得用户所拥有的资源。
     */
    MList<MPrivilegeResource> getMemberResourcesById(Long memberId, Long accountId) throws BusinessException;

    String getResourceCache(String jsonInput) throws BusinessException;

    boolean checkResource(Long userId, Long resourceId, int type) throws BusinessException;
}
