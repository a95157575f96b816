/*
 * Describes the purchase-contract call: its name, its type label and a parameter list that is
 * built on first request and then reused.
 */
package com.rentedex.apps.cip.adapter.resouce;

import com.rentedex.apps.cip.adapter.beans.CIPAPIBeans;
import com.rentedex.apps.cip.adapter.beans.CIPParam;
import com.rentedex.apps.cip.adapter.enums.BillEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购合同适配器
 */
public class PurchaseContractAdapter extends CIPAPIBeans{
	
	private List<CIPParam> params = null; 
	
	private static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		return "importPurchaseContractToNC";
	}

	@Override
	public List<CIPParam> getParamList() {
		// On the first call the list gets a billtype entry with no value. It then gets one entry
		// per BillEnum.PurchaseOrderEnum constant, in declaration order, with the key as the name,
		// the value as the value and the type as the memo. With N constants the list holds N+1
		// entries. Later calls return the cached list.
		if( params == null ) {
			this.params = new ArrayList<CIPParam>();
			
			CIPParam billtype = new CIPParam();
			billtype.setParamName("billtype");
			billtype.setApiDoc("单据类型");
			this.params.add(billtype);
			
			BillEnum.PurchaseOrderEnum[] item = BillEnum.PurchaseOrderEnum.values();
			
			for (BillEnum.PurchaseOrderEnum formItemEnum : item) {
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
		return "采购合同";
	}

}
