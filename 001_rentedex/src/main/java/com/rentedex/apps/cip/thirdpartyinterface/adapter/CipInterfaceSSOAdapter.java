/*
 * Builds the adapter for the single sign-on action. The constructor stores the semantic, register
 * record and config, derives the interface register id from the config's object id and sets the
 * sso action type. It then calls the inherited parseParamJson and fetches the register manager
 * from AppContext only when it is not already set.
 */
package com.rentedex.apps.cip.thirdpartyinterface.adapter;

import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.ctp.common.AppContext;

/**
 * 初始化第三方单点登录接口适配器
 *
 */
public class CipInterfaceSSOAdapter extends CipInterfaceAdapter {

	public CipInterfaceSSOAdapter(CipInterfaceSemantic semantic, RegisterPO registerPO, CIPConfig cipConfig) {
		this.semantic = semantic;
		this.registerPO = registerPO;
		this.cipConfig = cipConfig;
		this.interfaceRegisterId = cipConfig.getObjectId();
		this.actionType = EnumUtils.CipInterfaceActionEnum.sso.getKey();
		this.parseParamJson();
		if(registerManager == null){
			registerManager = (RegisterManager)AppContext.getBean("registerManager");
		}
	}
	
}
