/*
 * Describes the call that sends human-resource data: its name and type label. It has no parameter
 * list, because getParamList returns null rather than an empty list.
 */
package com.rentedex.apps.cip.adapter.resouce;

import com.rentedex.apps.cip.adapter.beans.CIPAPIBeans;
import com.rentedex.apps.cip.adapter.beans.CIPParam;

import java.util.List;

/**
 * 人力资源同步接口
 *
 */
public class UnitAdapter extends CIPAPIBeans {
	
	
	private static final long serialVersionUID = -2007157732013562445L;

	@Override
	public String getName() {
		return "importUnittoNC";
	}

	@Override
	public List<CIPParam> getParamList() {
		return null;
	}

	@Override
	public String getInterfaceType() {
		return "人力资源";
	}

}
