/*
 * Declares the two ways a user applies to bind a client device. Both return an MBindApplyResult
 * describing the outcome and may throw BusinessException.
 */
package com.rentedex.apps.m1.bind.manager;

import com.rentedex.apps.m1.bind.vo.MBindApplyResult;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 申请绑定设备
 */
public interface MBindApplyManager {
	
	/**
	 * 绑定申请
	 * @param loginname
	 * @param clientNum
	 * @return
	 * @throws BusinessException
	 */
	public MBindApplyResult bindApplyByUser(String loginname,String clientName,String clientNum,String clientType) throws BusinessException;
	
	/**
	 * Takes the same arguments plus a locale string. The implementation uses it to switch the
	 * session language before any result message is looked up.
	 */
	public MBindApplyResult bindApplyByUserNew(String loginname,String clientName,String clientNum,String clientType,String locale) throws BusinessException;
}
