package com.rentedex.apps.cip.api.binding;

import com.rentedex.apps.cip.api.bo.ThirdpartyUserMapperImporter;
import com.rentedex.apps.cip.constants.CIPErrorMessage;

import java.util.List;

/**
 * 原生系统用户与第三方用户映射关系API 第三方系统通过此API进行用户信息绑定
 */
public interface ThirdpartyUserMapperApi {

	/**
	 * 第三方系统调用绑定用户映射关系API<br>
	 * 
	 * @param registerCode 注册编码
	 * @param thirdpartyUsers 第三方用户信息对象集合
	 * @return CIPErrorMessage
	 */
	public CIPErrorMessage batchBindingThirdpartyUserMapper(String registerCode,List<ThirdpartyUserMapperImporter> thirdpartyUsers);

	/**
	 * 第三方系统调用绑定用户映射关系API<br>
	 * 用于单个用户调用
	 * @param thirdpartyUser 第三方用户信息对象
	 * @return CIPErrorMessage
	 */
	public CIPErrorMessage singleBindingThirdpartyUserMapper(ThirdpartyUserMapperImporter thirdpartyUser);

}
