/*
 * Mirrors business configuration changes onto M3 apps and navigation bars, listening to the CTP
 * form event with async set to false. The handle type is mapped to a code through a static map
 * filled by the constructor. "update" renames each configuration's app and nav bar, sets an
 * uploaded-image URL as its icon and prunes it against the authorized accounts; "delete" removes
 * app and nav bar. "new" is mapped but reaches the default branch, which does nothing.
 */
package com.rentedex.apps.m3.app.listener;

import com.rentedex.apps.m3.app.manager.M3AppInfoManager;
import com.rentedex.apps.m3.common.utils.M3OrgUtils;
import com.rentedex.apps.m3.navbar.manager.M3NavBarManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.modules.business.BizConfigBean;
import com.rentedex.ctp.form.modules.event.CtpBizConfigChangeEvent;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3AppBizConfigChangeEventListener {
	

	
	private static final Log logger = LogFactory.getLog(M3AppBizConfigChangeEventListener.class);

	private static final int CHANGE_EVENT_NEW 				= 1;
	private static final int CHANGE_EVENT_DELETE 			= 2;
	private static final int CHANGE_EVENT_UPDATE		 	= 3;
	
	/**
	 * Static, so every instance shares it; each constructor call writes the same three entries
	 * again.
	 */
	private static Map<String, Integer> eventTypeKeyMap = new HashMap<String, Integer>(0);

	private M3AppInfoManager m3AppInfoManager;
	
	private M3NavBarManager m3NavBarManager;
	
	public M3AppBizConfigChangeEventListener(){
		eventTypeKeyMap.put("new", CHANGE_EVENT_NEW);
		eventTypeKeyMap.put("delete", CHANGE_EVENT_DELETE);
		eventTypeKeyMap.put("update", CHANGE_EVENT_UPDATE);
	}
	
	@ListenEvent(event = CtpBizConfigChangeEvent.class, async = false)
	public void onEvent(CtpBizConfigChangeEvent event) throws BusinessException {
		// get returns null for a handle type not in the map, and unboxing that null for the switch
		// throws NullPointerException.
		switch(eventTypeKeyMap.get(event.getHandleType())){
			case CHANGE_EVENT_DELETE:
				this.deleteBizApp(event.getBizConfigBeanList());
				break;
			case CHANGE_EVENT_UPDATE:
				this.updateBizApp(event.getBizConfigBeanList());
				break;
        default:
            break;
		}
	}

	public void updateBizApp(List<BizConfigBean> bizConfigBeanList){
		if(bizConfigBeanList != null&&!bizConfigBeanList.isEmpty()){
			for (BizConfigBean bizConfigBean : bizConfigBeanList) {
				// With no image id the icon stays null and is passed on as null; id 42 gives
				// "/rentedex/fileUpload.do?method=showRTE&fileId=42&type=image".
				String imagesrc = null;
				Long imageId = bizConfigBean.getBizImageId();
				if(imageId != null){
					imagesrc = "/rentedex/fileUpload.do?method=showRTE&fileId="+imageId+"&type=image";
				}
				
				// Unlike the CAP4 listener, no use flag is checked, so every configuration in the
				// list is updated, never deleted.
				try {
					String authValue = bizConfigBean.getAuthValue();
					Map<Long, V3xOrgAccount> authAccountMapMap = M3OrgUtils.getAccountMapByOrgData(authValue);
					
					m3AppInfoManager.updateBizAppByMenuId(bizConfigBean.getMenuId(), bizConfigBean.getName(), imagesrc);
					Map<String, Object> updateBizNavBarParams = new HashMap<String, Object>();
					updateBizNavBarParams.put("name", bizConfigBean.getName());
					updateBizNavBarParams.put("linkAddressName", bizConfigBean.getName());
					m3NavBarManager.updateBizNavBarByMenuId(bizConfigBean.getMenuId(), updateBizNavBarParams, authAccountMapMap);
					
					// Runs after the app and nav bar updates; the account ids come from a second
					// parse of authValue, in map key order.
					Map<Long, V3xOrgAccount> account = M3OrgUtils.getAccountMapByOrgData(bizConfigBean.getAuthValue());
					List<Long> accountList = new ArrayList<Long>(account.keySet());
					m3AppInfoManager.deleteNotBasicsAppNotIncludeAccountIds(bizConfigBean.getMenuId(), accountList);
					
				} catch (BusinessException e) {
					logger.error("M3 Update Biz App Error : ", e);
				}
			}
		}
	}
	
	/**
	 * Per configuration, the app is removed before the nav bar; a BusinessException from either is
	 * logged and the loop continues with the next one.
	 */
	public void deleteBizApp(List<BizConfigBean> bizConfigBeanList){
		if(bizConfigBeanList != null&&!bizConfigBeanList.isEmpty()){
			for (BizConfigBean bizConfigBean : bizConfigBeanList) {
				try {
					m3AppInfoManager.deleteBizAppByNMenuId(bizConfigBean.getMenuId());
					
					m3NavBarManager.deleteBizNavBarByMenuId(bizConfigBean.getMenuId());
				} catch (BusinessException e) {
					logger.error("M3 Delete Biz App Error : ", e);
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
