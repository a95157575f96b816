package com.rentedex.apps.voucher.vo;

public class AssistField extends BaseVoucherField {

	private static final long serialVersionUID = 1L;
}
