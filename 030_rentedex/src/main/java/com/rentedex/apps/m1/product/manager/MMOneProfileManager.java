/*
 * Declares two lookups that return value objects, the OA profile and the update-server details;
 * both may throw BusinessException.
 */
package com.rentedex.apps.m1.product.manager;

import com.rentedex.apps.m1.product.vo.MMOneProfile;
import com.rentedex.apps.m1.product.vo.MUpdateServerInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface MMOneProfileManager {
    
    MMOneProfile getOAProfile() throws BusinessException;
    
    MUpdateServerInfo getUpdateServerInfo() throws BusinessException;
}
