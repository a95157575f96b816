/*
 * Builds the adapter for the user mapping action. The constructor stores the semantic, register
 * record, config and the caller's parameter map, kept by reference as inParamMap. It uses the
 * given interface register id rather than the config's object id and sets the usermapper action
 * type. It then calls the inherited parseParamJson and fetches the register manager from
 * AppContext if it is still unset.
 */
package com.rentedex.apps.cip.thirdpartyinterface.adapter;

import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.ctp.common.AppContext;

import java.util.Map;

/**
 * 用户映射接口
 *
 */
public class CipInterfaceUserMapperAdapter extends CipInterfaceAdapter {

	public CipInterfaceUserMapperAdapter(CipInterfaceSemantic semantic, RegisterPO registerPO, CIPConfig cipConfig
			, Map<String, Object> params, Long interfaceRegisterId) {
		this.semantic = semantic;
		this.registerPO = registerPO;
		this.cipConfig = cipConfig;
		this.inParamMap = params;
		this.interfaceRegisterId = interfaceRegisterId;
		this.actionType = EnumUtils.CipInterfaceActionEnum.usermapper.getKey();
		this.parseParamJson();
		if(registerManager == null){
			registerManager = (RegisterManager)AppContext.getBean("registerManager");
		}
	}
	
}
