/*
 * Gives the home page the flag isNeedMetaCompatible. The flag is false as soon as the current user
 * has an NC user mapping for any configured provider, and true otherwise.
 */
package com.rentedex.apps.nc.manager;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.AbstractHomePageParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageNCParamsImpl extends AbstractHomePageParams{
	
	private NCUserMapperManager ncUserMapperManager;
	public void setNcUserMapperManager(NCUserMapperManager ncUserMapperManager) {
		this.ncUserMapperManager = ncUserMapperManager;
	}
	
	@Override
	public Map<String, Object> getParamsForHomePage() throws BusinessException {
		Map<String, Object> returnMap = new HashMap<String, Object>();
		// With no providers the loop never runs and the flag stays true.
		List<NCMultiManager.Provider> providerList = NCMultiManager.getInstance().getProviderList();
        long userId = AppContext.currentUserId();
        boolean isNeedMetaCompatible=true;
        for(NCMultiManager.Provider provider:providerList){
        	List<String> list = ncUserMapperManager.getNCUserPK(userId,provider.getId());
	        // Only null means "not mapped". With two providers where the first returns null and
	        // the second an empty list, the loop stops at the second and the flag becomes false.
	        if(list != null){
	        	isNeedMetaCompatible=false;
	        	break;
	        }
        }
		returnMap.put("isNeedMetaCompatible", isNeedMetaCompatible);
		return returnMap;
	}
}
