/*
 * Describes the expense-claim call: its name, its type label and a single parameter named bx. It
 * routes the call to the adapter whose ID is the value that Rentedex4NCAdapter.getID() returns.
 */
package com.rentedex.apps.cip.adapter.resouce;

import com.rentedex.apps.cip.adapter.beans.CIPAPIBeans;
import com.rentedex.apps.cip.adapter.beans.CIPParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Expense claim interface. It is sent through the adapter with ID "rentedex4NCAdapter", the value
 * Rentedex4NCAdapter.getID() returns.
 */
public class BXAdapter extends CIPAPIBeans {
	
	private List<CIPParam> params = null; 
	
	private static final long serialVersionUID = 5681828367944421545L;

	@Override
	protected String getRealAdapter() {
		return "seeyon4NCAdapter";
	}

	@Override
	public String getName() {
		return "importbxtoNC";
	}

	@Override
	public List<CIPParam> getParamList() {
		// The list is built on the first call and cached in params. Later calls return the same
		// list instance, so any change a caller makes to it is seen by every later caller.
		if( params == null ) {
			this.params = new ArrayList<CIPParam>();
			
			CIPParam param = new CIPParam();
			param.setParamName("bx");
			param.setMemo("报销单参数");
			param.setApiDoc("");
			this.params.add(param);
			
		}
		
		return params;
	}

	@Override
	public String getInterfaceType() {
		return "报销单";
	}

}
