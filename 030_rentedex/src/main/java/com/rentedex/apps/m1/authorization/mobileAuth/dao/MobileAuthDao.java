package com.rentedex.apps.m1.authorization.mobileAuth.dao;

import com.rentedex.apps.m1.authorization.util.ErrorMessageI18N;

import java.util.List;
import java.util.Map;

/**
 * Access to mobile authorisation records, kept in the mobile_auth_user table by the JDBC
 * implementation.
 */
public interface MobileAuthDao {
	String queryM1Version();
	int queryAuthedUserCount(long orgId);
	List<Map<String, String>> queryAuthedUserList(long orgId);
	/**
	 * Returns null on success and an error message on failure. A null or empty list clears the
	 * org's users.
	 */
	ErrorMessageI18N saveAuthedUserList(long orgId, List<Map<String, String>> userList);
	
	
	/**
	 * 获取授权表中的用户总数 
	 * @return
	 */
    int getAllAuthedCount();
    
    
    /**
	 * 给出一组用户ID，从授权表中查询出这些用户的信息,并以List<Map>的形式返回。
	 * @param userList
	 * @return List<Map<String,Object>>
	 */
    List<Map<String,Object>> queryAuthedConurrentMembers (List<Long> userList);
    
    
    /**
	 * 给出用户ID，从授权表中查询出这些用户的信息,并以Map的形式返回。
	 * @param memberId
	 * @return Map<String,Object>
	 */
    Map<String,Object> queryAuthedById(long memberId);
    
    
    /**
	 * 给出用户ID，从授权表中删除该用户。
	 * @param memberID
	 * @return 是否成功
	 */
   	boolean deleteUserByID(long memberID);
   	
   	/**
   	 * Renames the user with this ID. Returns false instead of throwing when the update fails.
   	 */
   	boolean updateUserByID(long memberID,String name);
   	
   /**
	 * 给出用户ID，更新授权表中该用户所属的单位/部门ID。
	 * @param orgId
	 * @param memberId
	 * @return 是否成功
	 */
   	boolean updateUserByOrgId(long orgId,long memberId);
}
