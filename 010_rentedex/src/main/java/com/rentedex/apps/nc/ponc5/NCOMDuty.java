/*
 * Maps an NC5 duty onto the shared ERP duty model, adding a business series id and a seal flag;
 * enablement and account lookup work the same way as in NCDutyRank.
 */
package com.rentedex.apps.nc.ponc5;

import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.manager.OrgManager;

public class NCOMDuty extends ERPOMDuty{
	private static final long serialVersionUID = -2937807030742908534L;

	//业务系列ID
	private String series;
	
	//封存状态
	private String sealFlag;

	public String getSealFlag() {
		return sealFlag;
	}

	public void setSealFlag(String sealFlag) {
		this.sealFlag = sealFlag;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}
	
	@Override
	protected long getExtendAccountid(GuidMapper guidMapper, OrgManager om) throws BusinessException{
		// NcUtil derives the account id from this record's pkCorp.
		return NcUtil.getAccountId(guidMapper, om,getPkCorp());
	}

	@Override
	public boolean isEnable() {
		// The exact value Y means sealed, so the duty is disabled; null or any other value counts
		// as enabled.
		if("Y".equals(sealFlag))
			return false;
		else
			return true;
	}
}
