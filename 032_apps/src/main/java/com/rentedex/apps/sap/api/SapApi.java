/*
 * Contract with one method that returns a string result or raises BusinessException.
 */
package com.rentedex.apps.sap.api;

import com.rentedex.ctp.common.exceptions.BusinessException;

public interface SapApi {
    public String getSynMethodConnect() throws BusinessException;
}
