/*
 * Duty type that always belongs to the root account and is disabled only when enablestate is 3.
 */
package com.rentedex.apps.nc.ponc6;

import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;

/**
 * NC中的职务属性:行政角色、专业岗位、日程
 *
 */
public class NCDutyType extends ERPOMDuty {

	private static final long serialVersionUID = -1126232467037728062L;

	protected int enablestate;

	public int getEnablestate() {
		return enablestate;
	}

	public void setEnablestate(int enablestate) {
		this.enablestate = enablestate;
	}

	@Override
	protected long getExtendAccountid(GuidMapper guidMapper, OrgManager om)
			throws BusinessException {
		// The record's own corp is ignored and the root account is used; -1 is returned if there
		// is no root account.
		V3xOrgAccount account = om.getRootAccount();
		if(account != null){
			return account.getId();
		}
		return -1;
	}
	@Override
    public boolean isEnable(){
		// Only 3 disables; any other value, including the default 0, counts as enabled.
		if(3 == this.enablestate)
            return false;
        else
            return true;
    }

}
