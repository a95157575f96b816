/*
 * Abstract base for the third-party user mapping API. It redeclares both binding methods as
 * abstract, so each concrete subclass must implement batch binding under a register code and
 * single-user binding.
 */
package com.rentedex.apps.cip.api.binding;

import com.rentedex.apps.cip.api.bo.ThirdpartyUserMapperImporter;
import com.rentedex.apps.cip.constants.CIPErrorMessage;

import java.util.List;

/**
 * 原生系统用户与第三方用户映射关系API的抽象基类.
 */
public abstract class AbstractThirdpartyUserMapperApi implements ThirdpartyUserMapperApi {

	@Override
	public abstract CIPErrorMessage batchBindingThirdpartyUserMapper(String registerCode,
			List<ThirdpartyUserMapperImporter> thirdpatyUsers);

	@Override
	public abstract CIPErrorMessage singleBindingThirdpartyUserMapper(ThirdpartyUserMapperImporter th);
  

}
