package com.rentedex.apps.m1.mobileOffice.authorization.dao;

import com.rentedex.apps.m1.mobileOffice.authorization.po.MMobileOfficeUserAuth;

import java.util.List;

/**
 * 用户授权Dao接口
 *
 */
public interface MmobileOfficeUserAuthDao {
    /**
     * 保存用户授权信息
     * @param auth
     * @return boolean
     */
    public boolean save(List<MMobileOfficeUserAuth> auth);
    
    
    /**
     * 根据accountID获取所有授权信息
     * @param accountID
     * @return List<MMobileOfficeUserAuth>
     */
    public List<MMobileOfficeUserAuth> getAuthInfoByAccountID(long accountID);
    
    /**
     * 删除授权
     * @param accountID
     * @return boolean
     */
    public boolean deleteAuth(long accountID);

	/**
	 * 获取所有用户授权列表
	 * @return List<MMobileOfficeUserAuth>
	 */
	public List<MMobileOfficeUserAuth> getAllAuthUser();

	/**
	 * Returns the authorization rows whose entityID is one of the given member IDs. The
	 * implementation returns an empty list instead of null when the query yields null.
	 */
	public List<MMobileOfficeUserAuth> getConrrentMemberList(List<Long> userID);
}
