/*
 * Declares how a member's single ERP user mapping is saved, read for the current user, and looked
 * up by member id.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.po.UserMapper;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public interface UserMapperManager {
	void saveUserMapper(Map<String,Object> param) throws BusinessException;
	UserMapper viewUserMapper() throws BusinessException;
	UserMapper findByMemberId(Long memberId) throws BusinessException;
}
