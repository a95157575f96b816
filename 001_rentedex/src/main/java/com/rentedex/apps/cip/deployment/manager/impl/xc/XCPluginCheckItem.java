/*
 * Groups the Ctrip checks. produce builds the service-connection check first and then the
 * personnel-address check, and both do their work in their constructors, so calling produce runs
 * both remote probes. The group item itself always reports a pass.
 */
package com.rentedex.apps.cip.deployment.manager.impl.xc;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.manager.CheckItemInterface;

import java.util.ArrayList;
import java.util.List;

public class XCPluginCheckItem extends CheckItemAbstract{
	private String correctDes = "";
	private String errorDes = null;
	private boolean isCheck=true;

	@Override
	public List<CheckItemInterface> produce() {
		List<CheckItemInterface> list = new ArrayList<CheckItemInterface>();
		XCServiceConnectCheckItem xcServiceConnectCheckItem = new XCServiceConnectCheckItem();
		list.add(xcServiceConnectCheckItem);
		XCPersonnelAddressCheckItem xcPersonnelAddressCheckItem = new XCPersonnelAddressCheckItem();
		list.add(xcPersonnelAddressCheckItem);
		return list;
	}

	@Override
	public boolean getResult() {
		return isCheck;
	}

	@Override
	public String getErrorDescription() {
		// The null starting value is replaced with the pass text on the first call.
		if(this.errorDes==null){
			this.errorDes = "检测通过";//检测通过
		}
		return this.errorDes;
	}

	@Override
	public String getCorrect() {
		return this.correctDes;
	}



}
