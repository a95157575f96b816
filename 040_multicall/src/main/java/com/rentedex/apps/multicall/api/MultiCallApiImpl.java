/*
 * Exposes the multicall checks to other modules by passing each call to the injected manager, so
 * setMultiCallManager must run before any method is used.
 */
package com.rentedex.apps.multicall.api;

import com.rentedex.apps.multicall.manager.MultiCallManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class MultiCallApiImpl implements MultiCallApi {
	private MultiCallManager multiCallManager;
	
	/**
	 * 是否显示电话会议按钮
	 */
	public boolean isShowMultiCallBtn() throws BusinessException {
		return multiCallManager.isShowMultiCallBtn();
	}

	/**
	 * 获取电话会议登陆sso 参数，URL根据参数拼接
	 */
	public Map<String, String> getConferenceCallParams() {
		return multiCallManager.getConferenceCallParams();
	}
	
	public void setMultiCallManager(MultiCallManager multiCallManager) {
		this.multiCallManager = multiCallManager;
	}
	
	/**
	 * True only when the manager returns a non-empty config list for the current user's account; a
	 * null or empty list gives false.
	 */
	public boolean hasMultiCallConfigByAccountId() {
		return CollectionUtils.isNotEmpty(multiCallManager.getMultiCallConfigsByOrgAccountId(AppContext.currentAccountId()));		
	}

	
}
