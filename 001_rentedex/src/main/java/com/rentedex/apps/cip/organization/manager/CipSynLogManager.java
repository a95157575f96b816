package com.rentedex.apps.cip.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 *线程安全：多线程调用多个方法的时候，需要额外对该服务加锁
 */
public interface CipSynLogManager {

	/**
	 * 读取组织同步日志信息
	 * @param params 参数列表
	 * @return 读取结果
	 * @throws BusinessException
	 */
	public Map<String,String> readCipLog(Map<String,String> params) 
	throws BusinessException;

}
