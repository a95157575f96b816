package com.rentedex.apps.cip.thirdpartyinterface.manager;

import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 自定义接口管理接口
 */
public interface CipInterfaceExampleManager {

	/**
	 * 接口配置保存
	 */
	String saveCipInterfaceExample(Map<String, Object> map)throws BusinessException;

	/**
	 * 接口配置列表页面
	 */
	FlipInfo getCipInterfaceExampleList(FlipInfo fi, Map<String, String> params)throws BusinessException;
	
	/**
	 * 接口配置删除
	 */
	String deleteCipInterfaceExample(String ids) throws BusinessException;
	
	/** 
	 * 调用接口
	 */
	public CipInterfaceReturn interfaceTest(String interfaceId,String methodName,List<Map<String, Object>> paramObjectList)throws BusinessException;

}
