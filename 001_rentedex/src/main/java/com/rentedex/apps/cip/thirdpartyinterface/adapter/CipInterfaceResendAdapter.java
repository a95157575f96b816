/*
 * Builds the adapter for the resend action. Instead of a CIPConfig, it takes a ready parameter
 * map, kept as inParamMap by reference, and an explicit interface register id, so no
 * parseParamJson call is made. It sets the resend action type and looks up the register manager
 * from AppContext only if that field is still null.
 */
package com.rentedex.apps.cip.thirdpartyinterface.adapter;

import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.ctp.common.AppContext;

import java.util.Map;

/**
 * 重新推送接口
 *
 */
public class CipInterfaceResendAdapter extends CipInterfaceAdapter {

	public CipInterfaceResendAdapter(CipInterfaceSemantic semantic, RegisterPO registerPO, Map<String, Object> inputParams
			, Long interfaceRegisterId) {
		this.semantic = semantic;
		this.registerPO = registerPO;
		this.inParamMap = inputParams;
		this.interfaceRegisterId = interfaceRegisterId;
		this.actionType = EnumUtils.CipInterfaceActionEnum.resend.getKey();
		if(registerManager == null){
			registerManager = (RegisterManager)AppContext.getBean("registerManager");
		}
	}
	
}
