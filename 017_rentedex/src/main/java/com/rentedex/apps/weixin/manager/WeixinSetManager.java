/*
 * Declares the setup and sync operations: initialization, REST info saving, navigation listing,
 * corpId and secret checking, organisation sync with status and progress queries by process id,
 * member deletion, warning info, and secret lookup by authorization code. Only orgDepartmentSyn
 * and querySecretByPcAppCorpId declare BusinessException.
 */
package com.rentedex.apps.weixin.manager;

import com.rentedex.apps.weixin.po.WechatNavigation;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface WeixinSetManager {

	public void init();

	public void saveRestInfo();

	/**
	 * Takes a check flag and a caller-supplied navigation list, and returns lists of string maps
	 * grouped under string keys.
	 */
	Map<String,List<Map<String,String>>> findAllNavigations(boolean check, List<WechatNavigation> navigationList);

	public String checkCorpId(String corpId, String secret);

	/**
	 * The sync flags and password settings are passed as arguments; getSyncStatus and getProgress
	 * take a processId.
	 */
	public boolean orgDepartmentSyn(String corpId, String loginName, boolean sendWX, String pwdRule, String pwdSceId) throws BusinessException;
	
	public String getSyncStatus(String corpid,String processId);
	
	Map<String,Object> deleteMembers(String memberIdJson,String userType,String address);
	
	String getProgress(String processId,String cannelUrl);
	
	String getWarnMemberInfoNew(String address);
	
	/**
	 * 根据授权码获取隐秘信息，如secret
	 * @param authCode 授权码
	 * @return
	 */
	String querySecretByPcAppCorpId(String authCode) throws BusinessException;

}
