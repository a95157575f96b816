package com.rentedex.apps.cip.binding.manager;

import com.rentedex.apps.cip.binding.po.CIPUserBindingConfig;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface CIPUserConfigManager {

	/**
	 * 保存入口
	 * 
	 * @param map
	 * @throws BusinessException
	 */
	public void createUserConfig(Map<String, Object> map) throws BusinessException;

	/**
	 * 根据注册ID获取用户绑定配置
	 * @param registerId
	 * @return
	 * @throws BusinessException
	 */
	public CIPUserBindingConfig findUserConfig(Long registerId) throws BusinessException;
	
	
	/**
	 * 根据单位编号获取配置；
	 * @param registerCode
	 * @return
	 * @throws BusinessException
	 */
	public CIPUserBindingConfig getCacheThirdpartyConfig(String registerCode) throws BusinessException;

	/**
	 * 根据配置信息执行内置匹配
	 * @param registerCode
	 * @param noneBingdingValue
	 * @return
	 * @throws Exception
	 */
	public Long getMemberIdByNoneBinding(String registerCode, String noneBingdingValue) throws Exception;
	
	
	/**
	 * 根据注册ID执行内置匹配
	 * @param registerId
	 * @param noneBingdingValue
	 * @return
	 * @throws BusinessException
	 */
	public Long getMemberIdByNoneBindingAndRegisterId(String registerId, String noneBingdingValue) throws BusinessException;
	
	
	
	/**
	 * 运营配置保存同步
	 * @param userBindinglist
	 * @param isUpdate
	 * @throws BusinessException
	 */
	public void saveUserConfigListForComp(List<CIPUserBindingConfig> userBindinglist,Boolean isUpdate) throws BusinessException;

}
