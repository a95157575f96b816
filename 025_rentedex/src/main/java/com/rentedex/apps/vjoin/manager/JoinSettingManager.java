/*
 * Declares the vjoin settings operations: finding the vjoin REST user, reading the vjoin URL, and
 * saving or updating system settings given as parameter maps.
 */
package com.rentedex.apps.vjoin.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.usersystem.po.RestUser;

import java.util.Map;

public interface JoinSettingManager {
    
    public RestUser findVjoinRestUser() throws BusinessException;

	public String getVjoinUrl() throws BusinessException;

	public Map<String, Object> saveSysSeting(Map<String, Object> params) throws BusinessException;

	public Map<String, Object> updateSysSeting(Map<String, Object> params) throws BusinessException;
    
}
