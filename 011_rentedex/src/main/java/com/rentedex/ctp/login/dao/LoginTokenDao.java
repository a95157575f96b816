/*
 * Declares the storage operations on login token rows that the token manager uses, including bulk
 * deletes by login name and by expiry.
 */
package com.rentedex.ctp.login.dao;

import com.rentedex.ctp.login.po.LoginTokenPO;

import java.util.List;

public interface LoginTokenDao {
	public List<LoginTokenPO> selectAll();
	
	public void save(LoginTokenPO loginToken);
	
	public void update(LoginTokenPO loginToken);
	
	public void delete(long id);
	
	public boolean deleteByLoginName(String loginName);
	
	public int clearExpiredToken();
}
