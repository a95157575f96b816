/*
 * Contract for saving CAS settings from a parameter map, reporting failures as BusinessException.
 */
package com.rentedex.apps.cip.login.cas.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public interface CasBasicSetManager {

  public void saveCasBasicSet(Map<String, Object> params) throws BusinessException;

}
