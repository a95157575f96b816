/*
 * Declares a single check on message-sending parameters passed as a loosely typed map, which may
 * throw BusinessException.
 */
package com.rentedex.apps.m3.message.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public interface IM3PnsCheckingManager {

	/**
	 *  检查接口消息
	 * @param params
	 * @throws BusinessException
	 */
	void checkSendMessage(Map<String, Object> params)throws BusinessException;
}
