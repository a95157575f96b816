package com.rentedex.apps.m1.third.manager.impl;

import com.rentedex.apps.didicar.manager.DidicarManager;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.third.manager.MDidicarManager;
import com.rentedex.ctp.common.exceptions.BusinessException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wraps the ride-hailing manager so that the caller always gets an MString back. The value is set
 * from the member's authorization config when that lookup succeeds.
 */
public class MDidicarManagerImpl implements MDidicarManager {
	private static final Log log = LogFactory
			.getLog(MDidicarManagerImpl.class);
	private DidicarManager didicarManager;

	@Override
	public MString getdidiCarConfig(Long memberID)
			throws BusinessException {
		MString result = new MString();
		try{
			// With no manager injected, the MString is returned with its value never set.
			if(didicarManager!=null){
				String cofig = didicarManager.getAuthByMemberId(memberID);
				result.setValue(cofig);
				log.info("get didicar config success");
			}
			
		}catch (BusinessException e) {
			log.error("get didicar config fail! " + e.getLocalizedMessage());					
		}					
		return result;
	}
	public DidicarManager getDidicarManager() {
		return didicarManager;
	}
	public void setDidicarManager(DidicarManager didicarManager) {
		this.didicarManager = didicarManager;
	}	
 
}
