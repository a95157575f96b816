/*
 * Maps a duty record from the HR source, adding a series value and a seal flag. The owning account
 * is resolved from the inherited company key through NcUtil, and a sealed duty reports itself
 * disabled.
 */
package com.rentedex.apps.eas.poeas;

import com.rentedex.apps.ntp.base.ERPOMDuty;
import com.rentedex.apps.ntp.util.NcUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.manager.OrgManager;

public class NCOMDuty extends ERPOMDuty {

	private static final long serialVersionUID = -2937807030742908534L;
	
	private String series;
	
	
	/**
	 * 值为Y时表示已封存。
	 */
	private String sealFlag = "N";
	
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
	protected long getExtendAccountid(GuidMapper guidMapper, OrgManager om)
			throws BusinessException {
		
		return NcUtil.getAccountId(guidMapper, om, this.getPkCorp());
	}
	
	/**
	 * The flag starts from the "N" default, so a duty that was never given a flag counts as
	 * enabled. Only exactly "Y" disables it, and the check is case-sensitive.
	 */
	@Override
	public boolean isEnable(){
		if("Y".equals(this.sealFlag))return false;
		return true;
	}
}
