/*
 * Carries a job-rank record from the HR source as a duty entity, adding a defined-archive key and
 * a seal flag. It resolves its owning account from the inherited company key through NcUtil, and
 * it reports itself disabled when sealed.
 */
package com.rentedex.apps.eas.poeas;

import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.manager.OrgManager;

/**
 * 职级
 */
public class NCDutyRank extends ERPOMDuty {

	
	
	private static final long serialVersionUID = -2901215505809421069L;
	
	private String pkDefdoclist;//对标定义档案
	
	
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
		return NcUtil.getAccountId(guidMapper, om, this.getPkCorp());
	}


	/**
	 * The check is case-sensitive, so only exactly "Y" disables the rank. Null, "N" or lowercase
	 * "y" all leave it enabled.
	 */
	@Override
	public boolean isEnable(){
		if("Y".equals(this.sealFlag))return false;
		return true;
	}
	
}
