/*
 * Keeps M3 apps and navigation bar entries in step with business configuration changes. onEvent
 * dispatches on the handle type: "update" renames each configuration's app and nav bar by menu id,
 * rewrites its icon and prunes the app against the authorized accounts, or deletes the app when
 * the configuration is disabled; "delete" removes both app and nav bar. Both injected managers
 * must be set before events arrive.
 */
package com.rentedex.apps.m3.app.listener;

import com.rentedex.apps.m3.app.manager.M3AppInfoManager;
import com.rentedex.apps.m3.common.utils.M3OrgUtils;
import com.rentedex.apps.m3.navbar.manager.M3NavBarManager;
import com.rentedex.cap4.form.modules.business.BizConfigBean;
import com.rentedex.cap4.form.modules.business.BizEnums;
import com.rentedex.cap4.form.modules.event.CapBizConfigChangeEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3AppBiz4ConfigChangeEventListener {

	private static final Log logger = LogFactory.getLog(M3AppBiz4ConfigChangeEventListener.class);

	private M3AppInfoManager m3AppInfoManager;
	
	private M3NavBarManager m3NavBarManager;
	
	@ListenEvent(event = CapBizConfigChangeEvent.class, async = true)
	public void onEvent(CapBizConfigChangeEvent event) throws BusinessException {
		// Constant-first comparisons let a null handle type fall through; any type other than
		// "update" or "delete" is ignored.
		if("update".equals(event.getHandleType())){
			this.updateBizApp(event.getBizConfigBeanList());
		}
		if("delete".equals(event.getHandleType())){
			this.deleteBizApp(event.getBizConfigBeanList());
		}
	}

	/**
	 * 同步业务配置的名称、图标和授权单位；已停用的业务配置则删除对应应用
	 * 
	 * @param bizConfigBeanList
	 */
	public void updateBizApp(List<BizConfigBean> bizConfigBeanList){
		// A null or empty list does nothing. Each configuration has its own try block, so a
		// BusinessException is logged and the loop moves on; other exceptions end the loop.
		if(bizConfigBeanList != null&&!bizConfigBeanList.isEmpty()){
			for (BizConfigBean bizConfigBean : bizConfigBeanList) {
				try {
					// A disabled configuration only has its app deleted by menu id; the continue
					// skips the nav bar rename and the account pruning.
					if((bizConfigBean.getUseFlag() != null) 
							&& (BizEnums.BizUseFlag.disable.getKey() == bizConfigBean.getUseFlag())){
						m3AppInfoManager.deleteBizAppByNMenuId(bizConfigBean.getMenuId());
						continue;
					}
					String authValue = bizConfigBean.getAuthValue();
					Map<Long, V3xOrgAccount> authAccountMapMap = M3OrgUtils.getAccountMapByOrgData(authValue);
					
					String bizIcon = bizConfigBean.getBizIcon();
					if(bizIcon != null){
						// An icon with the vp- prefix becomes an icon-m3 class name, so vp-form
						// becomes icon-m3-form. Any other value is treated as a path under
						// /rentedex.
						if(bizIcon.startsWith("vp-")){
							bizIcon = "icon-m3" + bizIcon.substring(2, bizIcon.length());
						}else{
							bizIcon = "/rentedex" + bizIcon;
						}
					}
					
					// The app is updated before the nav bar, and both get the same name; the nav
					// bar also receives the account map parsed from authValue.
					m3AppInfoManager.updateBizAppByMenuId(bizConfigBean.getMenuId(), bizConfigBean.getName(), bizIcon);
					Map<String, Object> updateBizNavBarParams = new HashMap<String, Object>();
					updateBizNavBarParams.put("name", bizConfigBean.getName());
					updateBizNavBarParams.put("linkAddressName", bizConfigBean.getName());
					m3NavBarManager.updateBizNavBarByMenuId(bizConfigBean.getMenuId(), updateBizNavBarParams, authAccountMapMap);
					
					// The authorization value is parsed again, and its account ids, in map key
					// order, go with the menu id to deleteNotBasicsAppNotIncludeAccountIds.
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
	 * Removes the app first, then the nav bar; if the app removal throws BusinessException, that
	 * configuration's nav bar removal is skipped and the error is logged.
	 */
	public void deleteBizApp(List<BizConfigBean> bizConfigBeanList){
		if(bizConfigBeanList != null&&!bizConfigBeanList.isEmpty()){
			for (BizConfigBean bizConfigBean : bizConfigBeanList) {
				try {
					m3AppInfoManager.deleteBizAppByNMenuId(bizConfigBean.getMenuId());
					m3NavBarManager.deleteBizNavBarByMenuId(bizConfigBean.getMenuId());
				} catch (BusinessException e) {
					logger.error("M3 Delete Biz App (CAP4) Error : ", e);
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
