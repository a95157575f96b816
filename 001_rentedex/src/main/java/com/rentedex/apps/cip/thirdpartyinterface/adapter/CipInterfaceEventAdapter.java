/*
 * Supplies interface parameters from a map of event arguments. The constructor fills the inherited
 * fields for the event action, keeps the map, runs parseParamJson and fetches registerManager if
 * it is unset. getParamValueByType answers only eventSelect parameters, looking up paramValueKey
 * in that map; every other value type gets null.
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
 * @description 事件出口接口适配器
 */
public class CipInterfaceEventAdapter extends CipInterfaceAdapter {

	/** 事件传参 */
	private Map<String, Object> eventParams;

	public CipInterfaceEventAdapter(CipInterfaceSemantic cipInterfaceSemantic, RegisterPO registerPO, CIPConfig cipConfig, Map<String, Object> eventParams) {
		this.semantic = cipInterfaceSemantic;
		this.registerPO = registerPO;
		this.cipConfig = cipConfig;
		this.actionType = EnumUtils.CipInterfaceActionEnum.event.getKey();
		this.interfaceRegisterId = cipConfig.getObjectId();
		// Stored before parseParamJson runs, so the map is in place by the time parameters are
		// read.
		this.eventParams = eventParams;
		parseParamJson();
		if (registerManager == null) {
			registerManager = (RegisterManager) AppContext.getBean("registerManager");
		}
	}

	@Override
	protected Object getParamValueByType(String paramVType, String paramValueKey, String display) {
		if (EnumUtils.ParamValueSetTypeEnum.eventSelect.name().equals(paramVType)) {
			// A key missing from the map gives null; a null map throws NullPointerException.
			return this.eventParams.get(paramValueKey);
		} else {
			return null;
		}
	}

}
