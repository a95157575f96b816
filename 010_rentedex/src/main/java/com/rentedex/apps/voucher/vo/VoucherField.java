package com.rentedex.apps.voucher.vo;

public class VoucherField extends BaseVoucherField {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
