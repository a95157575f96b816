/*
 * Contract for push, group lookups, login, and client URLs keyed by user id, plus switches and a
 * registration count. It repeats several UcApi signatures but has no type relation to it.
 */
package com.rentedex.apps.uc.api;

import com.rentedex.ctp.common.constants.LoginResult;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ZxApi {

	/**
	 * Identical to the UcApi method, so one implementation body can serve both interfaces.
	 */
	public Integer publishMobilePrivateDonotPush(String sender, String[] receivers, String title, String url, String appName, String appId, String msgId, Integer msgType, Integer extra1, Integer extra2, Integer extra3);
	
	public String getUcRongCacheValue(String key);
	
	public String[] getGroupMemberIdArray(String groupId);
	
	public int getRongState(String memberId);
	
	public Map<String,String> synchronousUserLogin(String userName, String password);
	
	public Map<String,Object> getGroupAuth(String groupId, String bindingId, String type);
	
	public Map<String,String> getEntUserPcUrl(String userId);
	
	public Map<String,String> getUserHistoryPcUrl(String userId);
	
	/**
	 * The only method here declaring a checked exception, the broad Exception.
	 */
	public Map<String,String> getLoginC2sUC(String userId) throws Exception;
	
	// 判断是否打开了融云开关  true表示开启，false表示关闭
	public boolean isRong();
	
	// 判断是否打开了商业开关  true表示开启，false表示关闭
	public boolean isOpenBusinessPush();
	
	// 获取注册数
	public int getRegisterNum();
	
	/**
	 * Works on the live servlet request and response and returns a LoginResult.
	 */
	public LoginResult afterComplete(HttpServletRequest request, HttpServletResponse response);
}
