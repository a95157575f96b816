/*
 * Declares ZxAuthUser persistence: save one or many, list all, delete by user id, and clear every
 * record.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxAuthUser;

import java.util.List;

public interface ZxAuthDao {
	public void save(List<ZxAuthUser> zxAuthUsers);
	public void save(ZxAuthUser zxAuthUser);
	public List<ZxAuthUser> getAllZxAuthUser();
	public void deleteAuthedUser(Long userId);
	public void resetAuthUser();
}
