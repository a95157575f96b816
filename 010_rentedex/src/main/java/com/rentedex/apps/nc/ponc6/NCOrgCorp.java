/*
 * NC company record that is enabled only when enablestate equals 2.
 */
package com.rentedex.apps.nc.ponc6;

import com.rentedex.apps.ntp.base.ERPOrgCorp;

import java.io.Serializable;

public class NCOrgCorp extends ERPOrgCorp implements Serializable {

	private static final long serialVersionUID = -925505708708968493L;

	public int getEnablestate() {
		return enablestate;
	}

	public void setEnablestate(int enablestate) {
		this.enablestate = enablestate;
	}

	private int enablestate;

	@Override
	public boolean isEnable() {
		// Every value but 2, including the default 0, disables.
		if(2 != this.enablestate)
            return false;
        else
            return true;
	}

}
