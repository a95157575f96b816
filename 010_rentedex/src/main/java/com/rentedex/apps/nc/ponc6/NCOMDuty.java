/*
 * NC duty record with group and job-type sub-table keys. It always belongs to the root account,
 * and enablestate 3 marks it disabled.
 */
package com.rentedex.apps.nc.ponc6;

import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;

/**
 * NC中的职务属NCOMDuty:行政角色、专业岗位、日程 
 *
 */
public class NCOMDuty extends ERPOMDuty {

	 private static final long serialVersionUID = -3685796989453894879L;
	 private String pkGroup;
	 /**
	  * 业务岗位（职务类型的子表）
	  */
	 private String pkjobType;

	 public String getPkjobType() {
		return pkjobType;
	}
	public void setPkjobType(String pkjobType) {
		this.pkjobType = pkjobType;
	}
	public String getPkGroup() {
		return pkGroup;
	}
	public void setPkGroup(String pkGroup) {
		this.pkGroup = pkGroup;
	}
	
	public int getEnablestate() {
		return enablestate;
	}
	public void setEnablestate(int enablestate) {
		this.enablestate = enablestate;
	}
	/**
	 * Value 3 disables in isEnable; it defaults to 0, which counts as enabled.
	 */
	protected int enablestate;

	@Override
	protected long getExtendAccountid(GuidMapper guidMapper, OrgManager om)
			throws BusinessException {
		// The group and job-type keys are not used for the account; the root account is taken, or
		// -1 when there is none.
		V3xOrgAccount account = om.getRootAccount();
		if(account != null){
			return account.getId();
		}
		return -1;
	}
	@Override
    public boolean isEnable(){
		// Only 3 disables; every other value counts as enabled.
		if(3 == this.enablestate)
            return false;
        else
            return true;
    }


}
