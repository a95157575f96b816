/*
 * Declares lookup, save and bulk delete of U8 user mappings for a member, plus a login-name lookup
 * that returns a raw row.
 */
package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.po.U8User;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface IU8UserMapperDao {
	
	List<U8User> getUserMappersByMemberId(Long memberId);	
	void deleteUserMapper(List<U8User> orphans);
	Object[] findU8UserByLoginName(String loginName, String source) throws BusinessException;
	void saveUserMapper(U8User u8User);
	
}
