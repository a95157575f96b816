/*
 * Declares the mobile-office authorization operations for organization accounts. They cover
 * replacing and reading an account's list of authorized entities, and reading or writing each
 * account's granted quota. In the implementation the quota and the used count live in separate
 * stores, and only getAllOrgAuthInfo brings them together.
 */
package com.rentedex.apps.m1.mobileOffice.authorization.manager;

import com.rentedex.apps.m1.mobileOffice.authorization.bo.MMobileOfficeOrgAuthVO;
import com.rentedex.apps.m1.mobileOffice.authorization.po.MMobileOfficeUserAuth;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface MmobileOfficeAuthManager {

	/**
	 * 保存授权用户
	 */
	public  boolean saveAuthInfo(String entityList, Date updateDate, Long accountID);
	
	/**
	 * 获取单位下的所有授权用户
	 */
	public List<MMobileOfficeUserAuth> getAuthInfoByAccountID(long accountID);
	
	/**
	 * 根据单位id删除所有授权用户
	 */
	public boolean deleteAuthList(long accountID);
	
	/**
	 * 获取全部单位下的授权数量
	 */
	public List<MMobileOfficeOrgAuthVO> getAllOrgAuthInfo() throws BusinessException;
	
	/**
	 * 更新单位下授权用户数据
	 */
	public boolean updateOrgAuthInfo(long orgID, int number,Date updateDate);
	
	/**
	 * Returns the quota stored for one account; the implementation gives 0 when the account has no
	 * quota row.
	 */
	public int getAccountAuthCount(long accountID);
	
	/**
	 * 保存或更新各单位的授权数量
	 */
	public boolean updateOrgAuthInfo(Map<String , String> orgAuthValueList) throws BusinessException;
	
	/**
	 * 获取所有账号下已开通用户的数量
	 */
	public Map<Long, Integer> getAllUserdNumberByAccount();
	
	/**
	 * 获取兼职人员按单位
	 */
	public List<MMobileOfficeUserAuth> getConcurentMemberAuthInfo(List<Long> memberID) throws BusinessException;
}
