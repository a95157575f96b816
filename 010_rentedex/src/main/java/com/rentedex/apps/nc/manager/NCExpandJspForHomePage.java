/*
 * Adds the NC applet loading JSP to a non-admin user's home page when the nc plugin is present and
 * the user is mapped in any NC provider. Otherwise it returns null, meaning no extra page.
 */
package com.rentedex.apps.nc.manager;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.portal.expansion.AbstractExpandJspForHomePage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NCExpandJspForHomePage extends AbstractExpandJspForHomePage{
	private NCUserMapperManager ncUserMapperManager;
	public void setNcUserMapperManager(NCUserMapperManager ncUserMapperManager) {
		this.ncUserMapperManager = ncUserMapperManager;
	}
	@SuppressWarnings("unchecked")
	@Override
	public List<String> expandJspForHomePage(Map params) {
		// Admins and servers without the nc plugin return before any provider lookup is made.
		if(!AppContext.hasPlugin("nc") || AppContext.getCurrentUser().isAdmin()){
			return null;
		}
		boolean isLoading = false;
		List<NCMultiManager.Provider> providerList = NCMultiManager.getInstance().getProviderList();
        long userId = AppContext.currentUserId();
        for(NCMultiManager.Provider provider:providerList){
        	List<String> list = ncUserMapperManager.getNCUserPK(userId,provider.getId());
	        // As in HomePageNCParamsImpl, an empty but non-null list counts as a mapping and stops
	        // the search.
	        if(list != null){
	        	isLoading = true;
	        	break;
	        }
        }
		if(isLoading){
			// The single JSP path returned, in a new list on each call.
			String ncJspPath = "/WEB-INF/jsp/plugin/nc/ncAppletLoading.jsp";
			List<String> jspPaths = new ArrayList<String>();
			jspPaths.add(ncJspPath);
			return jspPaths;
		}
		return null;
	}
}
