/*
 * Contract for third-party registrations on M3. It creates a register with its product, fetches
 * one as a view object, and deletes by register and product IDs. It also checks for other
 * registrations or references.
 */
package com.rentedex.apps.cip.manager;

import com.rentedex.apps.cip.vo.ThirdpartyRegisterVo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface MobileThirdpartyRegisterManager {
	/**
	 * 生成组件
	 * @param paramMap
	 * @throws BusinessException
	 */
	public void saveRegisterAndProductForM3(Map<String,Object> paramMap) throws BusinessException;
	
	public ThirdpartyRegisterVo findThirdpartyRegisterVo(String registerId) throws BusinessException;
	
	/**
	 * 根据注册信息的registerId和productId删除对应的记录
	 * @param registerId
	 * @param productId
	 * @throws BusinessException
	 */
	public String deleteThirdpartyRegister(String registerId, String productId) throws BusinessException;
	
	/**
	 * 检查是否存在其他注册信息
	 */
	public String checkExistedOtherRegister(Map<String, Object> params);

	/**
	 * Declares plain Exception rather than BusinessException.
	 */
	public List<String> checkQuote(Map<String, Object> params) throws Exception;
	

}
