/*
 * Exposes the configured NC version string to portal callers.
 */
package com.rentedex.apps.nc.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

public interface PortalNCManager {

	/**
	 * 获取NC版本
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public String getNCVersion() throws BusinessException;

}
