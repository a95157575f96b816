/*
 * Product categories coded 1 to 11 in declaration order; getText looks each text up through
 * ResourceUtil, and getValue returns the code as a string, such as "10" for Portal.
 */
package com.rentedex.apps.cip.base.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum ProductClassifyEnum implements EnumsCode {

	ERP(1,"ERP"),HR(2,"HR"),PLM(3,"PLM"),PM(4,"PM"),CRM(5,"CRM"),FI(6,"FI"),SCM(7,"SCM"),Businnes(8,"电子商务"),IM(9,"IM"),Portal(10,"Portal"),other(11,"其他");
	
	
	private int value = 0;
	
	private String text = null;
	
	private ProductClassifyEnum(int value, String text) {
		this.value = value;
		this.text = text;
	}
	
	
	public int getKey() {
		return this.value;
	}

	@Override
	public String getText() {
		return ResourceUtil.getString(this.text);
	}

	public String getValue() {
		return String.valueOf(this.value);
	}

}
