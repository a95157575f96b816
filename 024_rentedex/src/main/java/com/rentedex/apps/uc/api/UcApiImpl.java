/*
 * Implements the uc API by handing each call to collaborators injected through setters. S2SManager
 * handles address-book sync, message-state updates and member messages, and S2SUtil supplies the
 * connection check. Server addresses and the port come from static S2SConfig lookups, and ZxApi
 * serves push, cache, group and online-state queries. Login requests go through ZxApi when the zx
 * plugin is installed and through S2SManager otherwise.
 */
package com.rentedex.apps.uc.api;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SConfig;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UcApiImpl extends AbstractUcApi implements UcApi {
	private S2SManager s2sManager;
	private S2SUtil s2sUtil;
	
	
	//致信API
	private ZxApi zxApi;
	
	private static final Log log = LogFactory.getLog(UcApiImpl.class);

	public void setS2sManager(S2SManager s2sManager) {
		this.s2sManager = s2sManager;
	}

	public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}
	
	public void setZxApi(ZxApi zxApi) {
		this.zxApi = zxApi;
	}


	/**
	 * 同步单位的通讯录设置
	 */
	@Override
	public void syncAddressBookSet(Long accountId) throws BusinessException {
		//S2S是否已连接
		if(s2sUtil.getConn()){
			// The sync is skipped without error when getConn reports no connection. Callers get no
			// sign that nothing was sent.
			s2sManager.SynchronousAccountAddressBookSet(accountId,1,false);
		}
	}

	/**
	 * 更新该人员的全部消息状态
	 */
	@Override
	public void syncUpdateMessageState(Long memberId)
			throws BusinessException {
		// All three overloads pass the member id as a string, then a filter value and a filter
		// kind. Here the value is null and the kind is "userid", so every message of the member is
		// covered. The overloads below use "typeid" with the category and "messageid" with the
		// message id.
		s2sManager.SynchronousUpdateMessageState(String.valueOf(memberId),null,"userid");
	}

	/**
	 * 只更新该分类下的消息
	 * @param messageCategory
	 * @throws BusinessException 
	 */
	@Override
	public void syncUpdateMessageState(Long memberId, int messageCategory)
			throws BusinessException {
		s2sManager.SynchronousUpdateMessageState(String.valueOf(memberId),String.valueOf(messageCategory),"typeid");
		
	}

	/**
	 * 只更新对应messageId的数据
	 * @param messageId
	 * @throws BusinessException 
	 */
	@Override
	public void syncUpdateMessageState(Long memberId, Long messageId)
			throws BusinessException {
		s2sManager.SynchronousUpdateMessageState(String.valueOf(memberId),String.valueOf(messageId),"messageid");
		
	}

	/**
	 * 获取UC服务内网地址(uc_server_inip)
	 */
	@Override
	public String getUcServerInip() throws BusinessException {
		// Each address and port getter reads one named item from S2SConfig. The value is returned
		// as stored, with no parsing.
		return S2SConfig.queryItem("uc_server_inip");
	}
	
	/**
	 * 获取UC服务外网地址(uc_server_outip)
	 */
	@Override
	public String getUcServerOutip() throws BusinessException {
		return S2SConfig.queryItem("uc_server_outip");
	}

	/**
	 * 获取UC通信端口(c2s)
	 */
	@Override
	public String getUcC2sPort() throws BusinessException {
		return S2SConfig.queryItem("uc_c2s_port");
	}

	@Override
	public Map<String, String> getLoginUC(String memberId) throws Exception {
		//装有致信插件时走致信接口
		if (AppContext.hasPlugin("zx")) {
			// The choice is made on each call, so installing or removing the zx plugin changes the
			// path without rewiring beans. Both paths use the connect type "web".
			return zxApi.synchronousUserLogin(memberId, "web");
		} else {
			return s2sManager.synchronousUserLogin(memberId, "web");
		}
	}

	@Override
	public Map<String, String> getLoginC2sUC(String memberId) throws Exception {
		// This is the same branching as getLoginUC, with the connect type "c2s" instead of "web".
		Map<String, String> loginMap = null;
		if (AppContext.hasPlugin("zx")) {
			loginMap = zxApi.synchronousUserLogin(memberId, "c2s");
		} else {
			loginMap = s2sManager.synchronousUserLogin(memberId, "c2s");
		}
		return loginMap;
	}

	@Override
	public Map getUcMessageByMemberId(String memberId) {
		return s2sManager.getUcMessageByMemberId(memberId);
	}
	
	/**
	 * 转调致信接口
	 */
	@Override
	public Integer publishMobilePrivateDonotPush(String sendId, String[] toIds,
			String content, String extra, String pushContent, String pushData,
			String count, Integer verifyBlacklist, Integer isPersisted,
			Integer isCounted, Integer isIncludeSender) {
		// Unlike the login methods, these calls always use zxApi whatever plugins are present, so
		// zxApi must be injected for them to work.
		return zxApi.publishMobilePrivateDonotPush(sendId, toIds, content,
				extra, pushContent, pushData, count, verifyBlacklist,
				isPersisted, isCounted, isIncludeSender);
	}

	@Override
	public String getUcRongCacheValue(String key) {
		return zxApi.getUcRongCacheValue(key);
	}

	@Override
	public String[] getGroupMemberIdArray(String groupId) {
		return zxApi.getGroupMemberIdArray(groupId);
	}

	@Override
	public int getRongState(String memberId) {
		return zxApi.getRongState(memberId);
	}

}
