/*
 * Declares checks for showing the multi-call button and for an existing config, plus a string map
 * of call parameters.
 */
package com.rentedex.apps.multicall.api;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public interface MultiCallApi {
	public boolean isShowMultiCallBtn() throws BusinessException;
	public Map<String, String> getConferenceCallParams();
	/**
	 * 根据accountId查询是否配置过多方通话信息
	 */
	public boolean hasMultiCallConfigByAccountId();
}
