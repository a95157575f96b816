/*
 * Declares how a mobile device asks to be bound to a user: both methods take a login name plus
 * device details and return an M3BindApplyResult.
 */
package com.rentedex.apps.m3.bind.manager;

import com.rentedex.apps.m3.bind.vo.M3BindApplyResult;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface M3BindApplyManager {
	/**
	 * 可以登录时，手机终端用户进行申请
	 */
	public M3BindApplyResult bindApplyByUser(String loginName,String clientName,String clientNum,String clientType) throws BusinessException;
	public M3BindApplyResult bindApplyByUserNew(String loginName,String clientName,String clientNum,String clientType,String local) throws BusinessException;
}
