package com.rentedex.apps.m3.serverbarcode.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public abstract interface M3ServerBarcodeManager {
	/**
	 * 保存或者修改服务器地址
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public abstract Map<String, Object> saveOrUpdateServerBarcode(
			Map<String, Object> params) throws BusinessException;

	/**
	 * 获取服务器的图片ID
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public abstract String getBarcodeId() throws BusinessException;

	/**
	 * 获取服务地址
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public abstract String getServerAddress() throws BusinessException;
}
