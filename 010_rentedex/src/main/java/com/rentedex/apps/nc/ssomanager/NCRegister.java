package com.rentedex.apps.nc.ssomanager;

import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 *
 * NC单点登录注册
 *
 */
public interface NCRegister {
	/**
	 *
	 * @param providerId NC数据源
	 * @param pkCorpCode 单位编码
	 * @param userCode 用户编码
	 * @return 注册得到的key参数，失败为null
	 * @throws BusinessException
	 */
	public String register(String providerId, String pkCorpCode, String userCode) throws BusinessException;

}
