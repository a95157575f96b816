package com.rentedex.apps.m1.profile.manager;

import com.rentedex.apps.m1.profile.vo.MProfile;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 获取握手信息
 * 
 */
public interface MProfileManager {
	/**
	 * 握手信息
	 * @return
	 * @throws BusinessException
	 */
	public MProfile getProfile() throws BusinessException;
}
