/*
 * Describes the sales-order call: its name, its type label and a parameter list that is built on
 * first request and then reused.
 */
package com.rentedex.apps.cip.adapter.resouce;

import com.rentedex.apps.cip.adapter.beans.CIPAPIBeans;
import com.rentedex.apps.cip.adapter.beans.CIPParam;
import com.rentedex.apps.cip.adapter.enums.BillEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售订单适配器
 */
public class SalesOrderAdapter extends CIPAPIBeans{
	
	private List<CIPParam> params = null; 
	
	private static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		return "importSalesOrderToNC";
	}

	@Override
	public List<CIPParam> getParamList() {
		// Filled only once. It gets one entry per BillEnum.SalesOrderEnum constant in declaration
		// order, with the key as the name, the value as the value and the type as the memo. N
		// constants give N entries, and later calls return the same list.
		if( params == null ) {
			this.params = new ArrayList<CIPParam>();

			BillEnum.SalesOrderEnum[] item = BillEnum.SalesOrderEnum.values();
			
			for (BillEnum.SalesOrderEnum formItemEnum : item) {
				CIPParam param = new CIPParam();
				param.setParamName(formItemEnum.getKey());
				param.setParamValue(formItemEnum.getValue());
				param.setMemo(formItemEnum.getType());
				this.params.add(param);
			}
			
		}
		return params;
	}

	@Override
	public String getInterfaceType() {
		return "销售订单";
	}

}
