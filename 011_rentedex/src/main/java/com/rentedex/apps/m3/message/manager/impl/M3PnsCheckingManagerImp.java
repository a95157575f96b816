/*
 * Implements the send-message check with an empty body, so every call returns normally and never
 * throws BusinessException.
 */
package com.rentedex.apps.m3.message.manager.impl;

import com.rentedex.apps.m3.message.manager.IM3PnsCheckingManager;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public class M3PnsCheckingManagerImp implements IM3PnsCheckingManager{
		@Override
		public void checkSendMessage(Map<String, Object> param) throws BusinessException {
		}
}
