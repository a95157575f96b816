package com.rentedex.apps.m1.authorization.mobileAuth.service;

import com.rentedex.apps.m1.authorization.util.ErrorMessageI18N;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * Per-organization mobile authorization: which members are authorized, how many, and their M1
 * version. saveAuthedUserList rejects the selection with an ErrorMessageI18N when it exceeds
 * count; otherwise the result comes from the storage layer. authedConurrentMembers returns
 * "userId|userName#accountName" entries joined by commas.
 */
public interface MobileAuthService {
	/**
	 * M1版本
	 * @return
	 */
	String getM1Version();

	/**
	 * 获取已授权人员列表
	 * 
	 * @param orgId 组织id
	 * @return
	 */
	List<Map<String, String>> getAuthedUserList(long orgId);
	
	/**
	 * 保存已授权用户列表
	 * 
	 * @param authedType 授权类型
	 * @param orgId 组织id
	 * @param count  允许的授权人的数量
	 * @param typeIds 授权组织<部门,人员>或是人数，用逗号隔开，例如：Member|-7493982522789788972,Department|-3314714807489896796,Department|5727315038944691954
	 * @return 异常处理信息
	 */
	ErrorMessageI18N saveAuthedUserList(String authedType, long orgId, long count, String typeIds);

	/**
	 * 對當前登錄人的並發用戶處理
	 * 
	 * @param conurrentMembers
	 * @return
	 * @throws BusinessException
	 */
	String authedConurrentMembers(List<Long> conurrentMembers) throws BusinessException;
	
	/**
	 * 已授權人数
	 * @return
	 */
	int getAllAuthedCount();
	
	/**
	 * 获取用户是否已授权
	 * 
	 * @param memberID
	 * @return
	 */
	boolean userAuthedFlag(long memberID);
	
	/**
	 * 根据用户Id删除已授权用户
	 * @param memberID
	 * @return
	 */
	boolean deleteUserByID(long memberID);
	
	/**
	 * 修改用户信息
	 * @param memberID
	 * @param name
	 * @return
	 */
	boolean updateUserByID(long memberID, String name);
	
	/**
	 * 某个组织已授权注册人数
	 * @param orgID
	 * @return
	 */
	int getUsedRegisterUserCount(long orgID);
	
	/**
	 * 所有已授权注册人数
	 * @return
	 */
	int getAllUsedRegisterUserCount();
	
	/**
	 * 根据组织ID更新用户信息
	 * @param orgId
	 * @param memberId
	 * @return
	 */
	boolean updateUserByOrgId(long orgId, long memberId);
}
