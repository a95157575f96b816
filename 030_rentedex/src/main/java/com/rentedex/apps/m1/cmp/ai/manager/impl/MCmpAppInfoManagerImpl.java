/*
 * Builds the CMP app list for the logged-in user. It reads the client type from the condition map,
 * asks the CMP app manager for every app that user can use, and converts those apps into list
 * items for that client type. It puts the items and their count into a page object. The two
 * managers are injected through setters and must be set before getAppInfoList is called.
 */
package com.rentedex.apps.m1.cmp.ai.manager.impl;

import com.rentedex.apps.m1.cmp.ai.manager.MCmpAppInfoManager;
import com.rentedex.apps.m1.cmp.ai.utils.MCmpAppInfoUtils;
import com.rentedex.apps.m1.cmp.ai.vo.MCmpAppInfoKeyConstants;
import com.rentedex.apps.m1.cmp.ai.vo.MCmpAppInfoListItem;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.cmp.integration.manager.CMPAppManager;
import com.rentedex.cmp.integration.po.CMPAppInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.util.ParamUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MCmpAppInfoManagerImpl implements MCmpAppInfoManager{
	private CMPAppManager cmpAppManager;
	private AttachmentManager attachmentManager;
	private static final Log log = LogFactory.getLog(MCmpAppInfoManagerImpl.class);
	
	/**
	 * Uses the condition map only for the client type. No paging values are read, so the whole
	 * list is returned in one page.
	 */
	public MPageData<MCmpAppInfoListItem> getAppInfoList(Map<String, Object> condition) throws BusinessException {
		// Falls back to "android" when the map has no client-type entry.
		String clientType = ParamUtil.getString(condition, MCmpAppInfoKeyConstants.C_sClientType, "android");
		
		User currentUser = AppContext.getCurrentUser();
		List<CMPAppInfo> dataList = cmpAppManager.getCanBeUsedAppsForUser(currentUser);
		// The total is the size of the full list, so it always equals the number of items
		// returned.
		int total = dataList.size();
		
		MPageData<MCmpAppInfoListItem> result = new MPageData<MCmpAppInfoListItem>();
		result.setTotal(total);
		
		// Each app is converted with the client type from above, so one app can produce different
		// items for different clients.
		result.setDataList(MCmpAppInfoUtils.convertInfoList(dataList, clientType));
		
		return result;
	}

	
	public CMPAppManager getCmpAppManager() {
		return cmpAppManager;
	}

	public void setCmpAppManager(CMPAppManager cmpAppManager) {
		this.cmpAppManager = cmpAppManager;
	}

	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}
}
