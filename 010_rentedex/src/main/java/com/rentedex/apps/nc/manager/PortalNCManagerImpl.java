/*
 * Returns the ntp.aancversion setting of the ntp plugin, and @AjaxAccess lets pages call it
 * through Ajax.
 */
package com.rentedex.apps.nc.manager;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

public class PortalNCManagerImpl implements PortalNCManager {
	
	@Override
    @AjaxAccess
	public String getNCVersion() throws BusinessException {
		// Same key whose value, plus "dao", names the DAO bean that NCDataSourceDialect binds its
		// session factory to.
		return CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.aancversion");
	}
}
