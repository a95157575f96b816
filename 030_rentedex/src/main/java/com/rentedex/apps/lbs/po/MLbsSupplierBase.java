package com.rentedex.apps.lbs.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * The map service that the location pages use (one of MLbsEnum.SupplierEnum, by its id).
 */
public class MLbsSupplierBase extends BasePO {

	private static final long serialVersionUID = 1L;
	private String supplierName;
	private int type;

	public String getSupplierName() {
		return supplierName;
	}
	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
