/*
 * NC job level that resolves its account from the record's corp through NcUtil and is disabled
 * only by a seal flag of exactly "Y". It also keeps the keys of its NC main table and of its
 * system-level sub-table.
 */
package com.rentedex.apps.nc.ponc6;

import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.manager.OrgManager;

public class NCJobLevel extends ERPOMDuty {

	private static final long serialVersionUID = -2901215505809421069L;
	
	/**
	 * NC主表
	 */
	private String pkDefdoclist;
	/**
	 * Read only by isEnable; compared case-sensitively, so "y" does not seal.
	 */
	protected String sealFlag;
	/**
     * NC子表
     */
    protected String pkJobLevelSys;
	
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
		// Unlike the duty types, the account follows getPkCorp instead of the root account.
		return NcUtil.getAccountId(guidMapper, om, getPkCorp());				
	}
	
	@Override
	public boolean isEnable() {
		// Null or any value other than "Y" counts as enabled.
		if("Y".equals(this.sealFlag))
			return false;
	    else
	    	return true;
	}

	public String getPkJobLevelSys() {
		return pkJobLevelSys;
	}

	public void setPkJobLevelSys(String pkJobLevelSys) {
		this.pkJobLevelSys = pkJobLevelSys;
	}

}
