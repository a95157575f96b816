/*
 * Tells whether multi-NC mode is active and resolves the NC provider bound to a form template
 * code.
 */
package com.rentedex.apps.ncbusiness.manager;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface NCMutilBusinessManager {
	
	public boolean isNCMutilApp();
	
	public NCMultiManager.Provider getBindProviderByTemplateCode(String formCode) throws BusinessException;

}
