package com.rentedex.apps.voucher.vo;

import java.io.Serializable;

public class FormBeanVO implements Serializable {

	private static final long serialVersionUID = 1L;
}
