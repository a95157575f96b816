/*
 * Default (system) job level that resolves its account from the record's corp through NcUtil and
 * is disabled only by a seal flag of exactly "Y". It also stores an enablestate value.
 */
package com.rentedex.apps.nc.ponc6;

import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.manager.OrgManager;

/**
 * 职务层级-系统默认
 *
 */
public class NCJobLevelSys extends ERPOMDuty {

	private static final long serialVersionUID = -2901215505809421069L;

	/**
	 * NC主表
	 */
	private String pkDefdoclist;
	/**
	 * Compared case-sensitively in isEnable, so "y" does not seal.
	 */
	protected String sealFlag;
	
	public String getSealFlag() {
		return sealFlag;
	}

	public void setSealFlag(String sealFlag) {
		this.sealFlag = sealFlag;
	}
	
	public String getPkDefdoclist() {
		return pkDefdoclist;
	}

	public void setPkDefdoclist(String pkDefdoclist) {
		this.pkDefdoclist = pkDefdoclist;
	}


	@Override
	protected long getExtendAccountid(GuidMapper guidMapper, OrgManager om)
			throws BusinessException {		
		// The account follows getPkCorp, not the root account.
		return NcUtil.getAccountId(guidMapper, om, getPkCorp());				
	}
	
	@Override
	public boolean isEnable() {
		// Enablestate plays no part here; only sealFlag decides.
		if("Y".equals(this.sealFlag))
			return false;
	    else
	    	return true;
	}

	public int getEnablestate() {
		return enablestate;
	}

	public void setEnablestate(int enablestate) {
		this.enablestate = enablestate;
	}

	/**
	 * Held for mapping only; isEnable here does not read it.
	 */
	protected int enablestate;
}
