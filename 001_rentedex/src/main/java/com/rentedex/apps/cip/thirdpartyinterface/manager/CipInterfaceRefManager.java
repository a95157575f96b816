package com.rentedex.apps.cip.thirdpartyinterface.manager;

import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 引用接口的组件实现此接口并注册到Spring IoC
 */
public interface CipInterfaceRefManager {

	/**
	 * 返回引用类型
	 * @return
	 */
	public EnumUtils.CipInterfaceRefTypeEnum getRefType();
	
	/**
	 * 返回引用接口的CipConfigId
	 * @return
	 * @throws BusinessException  
	 */
	public List<Long> getRefCipConfigIdList() throws BusinessException;
}
