/*
 * Syncs M3 apps and navigation bars with suite changes. For "delete" it prunes apps by suite id.
 * For "update" it either disables the suite's apps or pushes name, icon and app list, then removes
 * third-party nav bars for each listed registration id; "add" does only that removal. The icon
 * gets a /rentedex prefix unless it already has one or is an http or https URL.
 */
package com.rentedex.apps.m3.app.listener;

import com.rentedex.apps.cip.portal.event.SuiteChangeEvent;
import com.rentedex.apps.cip.portal.suite.po.Suite;
import com.rentedex.apps.m3.app.manager.M3AppInfoManager;
import com.rentedex.apps.m3.navbar.manager.M3NavBarManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.ListenEvent;

public class M3AppSuiteChangeEventListener {

	private M3AppInfoManager m3AppInfoManager;
	
	private M3NavBarManager m3NavBarManager;
	
	
	@ListenEvent(event = SuiteChangeEvent.class, async = true)
	public void onEvent(SuiteChangeEvent event) throws BusinessException {
		Suite suite = event.getSuite();
		if("delete".equals(event.getHandleType())){
			m3AppInfoManager.deleteNotBasicsAppNotIncludeAccountIds(event.getSuiteId(), null);
		}
		// A delete event with a null suite stops here; with a suite it continues, but matches
		// neither branch below.
		if(suite == null){
			return;
		}
		Long suiteId = suite.getId();//套件ID
		String suiteName = suite.getSuiteName();//应用名称
		String suiteIcon = suite.getSuiteIcon();
		String suiteApp = suite.getSuiteApp();//关联的应用ID
		String[] appRegisterIdList = new String[0];
		boolean enable = suite.getIsEnable();
		if(Strings.isNotBlank(suiteIcon)){
		    // The prefix check is case-insensitive, so a path that already starts with /Rentedex is
		    // left as it is.
		    if(!suiteIcon.toLowerCase().startsWith("/rentedex") && !suiteIcon.toLowerCase().startsWith("http://") && !suiteIcon.toLowerCase().startsWith("https://")){
		        // For example "/img/a.png" becomes "/rentedex/img/a.png".
		        suiteIcon = "/rentedex" + suiteIcon;
		    }
		}
		
		if(Strings.isNotBlank(suiteApp)){
            // Only a list with a trailing comma is split: "12,34," becomes "12,34" and then
            // {"12","34"}. Without the comma the array stays empty, so no nav bars are removed,
            // and the unchanged string still goes to updateSuiteApp.
            if(suiteApp.endsWith(",")){
                suiteApp = suiteApp.substring(0, suiteApp.lastIndexOf(","));
                appRegisterIdList = suiteApp.split(",");
            }
		}
		
		if("update".equals(event.getHandleType())){
			//如果是禁用则禁用所有的应用
			if(!enable){
				m3AppInfoManager.disabledSuite(suiteId);
			}else{//同步到修改端
				m3AppInfoManager.updateSuiteApp(suiteId, suiteName, suiteIcon, suiteApp);
			}
			
			if(appRegisterIdList.length>0){
				for (int i = 0; i < appRegisterIdList.length; i++) {
					// A non-numeric entry, including an empty one from ",,", throws
					// NumberFormatException and leaves the remaining ids unprocessed.
					long registerId = Long.parseLong(appRegisterIdList[i]);
					//移除导航
					m3NavBarManager.deleteThirdPartNavBarByRegisterId(registerId);
				}
			}
		}else if("add".equals(event.getHandleType())){
			if(appRegisterIdList.length>0){
				for (int i = 0; i < appRegisterIdList.length; i++) {
					long registerId = Long.parseLong(appRegisterIdList[i]);
					//移除导航
					m3NavBarManager.deleteThirdPartNavBarByRegisterId(registerId);
				}
			}
		}
	}

	public M3AppInfoManager getM3AppInfoManager() {
		return m3AppInfoManager;
	}

	public void setM3AppInfoManager(M3AppInfoManager m3AppInfoManager) {
		this.m3AppInfoManager = m3AppInfoManager;
	}

	public M3NavBarManager getM3NavBarManager() {
		return m3NavBarManager;
	}

	public void setM3NavBarManager(M3NavBarManager m3NavBarManager) {
		this.m3NavBarManager = m3NavBarManager;
	}
	
}
