package com.rentedex.apps.cip.api.binding;

import com.rentedex.apps.cip.api.bo.ThirdpartyUserMapperImporter;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 第三方系统用户提供者
 */
public interface ThirdpatyUserProvider {

	/**
	 * 返回当前的第三方系统的注册编码
	 * 
	 */
	public String registerCode();

	/**
	 * 获取第三方批量用户信息
	 * 
	 * @param loginNames
	 */
	public List<ThirdpartyUserMapperImporter> getBatchThirdpartyUsers(
			String... loginNames) throws BusinessException;

	/**
	 * 根据原生系统loginName获取对应的第三方用户信息
	 * 
	 * @param loginName
	 * @param mobile
	 * @param thirdInfo
	 */
	public ThirdpartyUserMapperImporter findSingleThirdpartyUser(
			String loginName,String mobile,String... thirdInfo) throws BusinessException;

	/**
	 * 校验第三方用户
	 * 
	 * @param loginName
	 * 
	 * @return true认证通过false认证不通过
	 */
	public boolean checkThirdpartyUserAccount(String loginName,String mobile,
			String... thirdInfo) throws BusinessException;

}
