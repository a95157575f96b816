/*
 * Contract that extends GroupManager with address book and message state syncing, server address
 * and port lookups, login maps and mobile push. Sync and address lookups throw BusinessException,
 * the login map calls throw any Exception, and the rest declare nothing.
 */
package com.rentedex.apps.uc.api;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.fontimage.GroupManager;

import java.util.Map;

public interface UcApi extends GroupManager {
	
	//同步地址本
	public void syncAddressBookSet(Long memberId) throws BusinessException ;
	
	//同步我的消息状态
	public void syncUpdateMessageState(Long receiverId) throws BusinessException ;
	
	//同步我的消息状态
	public void syncUpdateMessageState(Long receiverId, int count) throws BusinessException ;
	
	//同步我的消息状态
	public void syncUpdateMessageState(Long receiverId, Long receiveId) throws BusinessException ;

	public String getUcServerInip() throws BusinessException ;
	
	public String getUcServerOutip() throws BusinessException ;

	public String getUcC2sPort() throws BusinessException ;
	
	/**
	 * Results come back as string maps keyed by name; both login lookups take the user id as a
	 * string.
	 */
	public Map<String,String> getLoginUC(String userId) throws Exception;
	
	public Map<String,String> getLoginC2sUC(String userId) throws Exception;
	
	public Map getUcMessageByMemberId(String memberId) ;
	
	/**
	 * Same signature as in ZxApi; the three trailing Integer arguments are passed through untyped
	 * by meaning.
	 */
	public Integer publishMobilePrivateDonotPush(String sender, String[] receivers, String title, String url, String appName, String appId, String msgId, Integer msgType, Integer extra1, Integer extra2, Integer extra3);
	
	public String getUcRongCacheValue(String key);
	
	/**
	 * Returns a plain int state for a member id given as a string.
	 */
	public int getRongState(String memberId);

}
