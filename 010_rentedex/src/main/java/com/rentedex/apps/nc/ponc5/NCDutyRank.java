/*
 * Maps an NC5 duty rank onto the shared ERP duty model, adding a level document id and a seal flag
 * that decides whether the rank counts as enabled.
 */
package com.rentedex.apps.nc.ponc5;

import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.manager.OrgManager;

public class NCDutyRank extends ERPOMDuty{

	private static final long serialVersionUID = -2901215505809421069L;
	//级别
	private String pkDefdoclist;
	//是否停用：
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
	protected long getExtendAccountid(GuidMapper guidMapper, OrgManager om) throws BusinessException{
		// NcUtil resolves the account id from this record's pkCorp.
		return NcUtil.getAccountId(guidMapper, om,getPkCorp());
	}
	
	@Override
	public boolean isEnable() {
		// Only the exact text Y disables the rank; null, y or any other value leaves it enabled.
		if("Y".equals(sealFlag))
			return false;
		else
			return true;
	}
}
