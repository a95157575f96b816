/*
 * Declares lookup of a member's U8 user mapping, listing of all mappings, and binding member ids
 * to U8 users for an account year and data source.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.po.U8User;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface IU8UserManager {
	
	public U8User getUserMappersByMemberId(Long memberId);
	
	public List<U8User> findAll();
	
	public String usersBindingMapper(String[] ids,User user,String accountYear,boolean checked,String dataSource) throws BusinessException;
	

}
