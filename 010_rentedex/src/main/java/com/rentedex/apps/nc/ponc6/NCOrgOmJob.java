/*
 * Job record that is enabled only when hrcanceled is exactly "N", enablestate is 2 and isabort is
 * not "Y".
 */
package com.rentedex.apps.nc.ponc6;

import com.rentedex.apps.ntp.base.ERPOrgOmJob;

public class NCOrgOmJob extends ERPOrgOmJob {

	private static final long serialVersionUID = 392580605351673781L;

	@Override
	public boolean isEnable() {
		return "N".equals(this.hrcanceled) && 2 == this.getEnablestate() && !"Y".equals(this.isabort);
	}

}
