/*
 * Per-version contract for single sign-on registration: the servlet path, its query string, and
 * reading the reply into a key parameter.
 */
package com.rentedex.apps.nc.ssomanager;

import com.rentedex.apps.ntp.base.ERPVersion;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface ERPSSOManager extends ERPVersion {

	public String getRegisterURI() throws BusinessException;

	public String getRegisterURLParams(String accountCode, String pkCorpCode, String userCode) throws BusinessException;

	public String getResult(String result, String urlParams) throws BusinessException;
}
