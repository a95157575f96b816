package com.rentedex.apps.cip.api;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 三方接入接口
 */
public interface ThirdpartyAuthenticationPortal {

	/**
     * 获取当前用户登录第三方的信息
     * @return
	 * @throws BusinessException 
     */
	public String getpageUrl(long registerId, long useId) throws BusinessException;
	
	/**
     * 获取注册代码
     * @return
     */
	public String registerCode();
	
}
