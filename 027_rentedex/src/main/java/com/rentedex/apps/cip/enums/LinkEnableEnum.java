/*
 * Two-valued link switch where YES is code 0 and NO is code 1, with labels resolved from resource
 * keys through ResourceUtil.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum LinkEnableEnum  implements EnumsCode  {
    YES(0, "cip.LinkEnableEnum.yes"), 
    NO(1, "cip.LinkEnableEnum.no");

    private int value;

    private String text;
    
    private  LinkEnableEnum(int value, String text){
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

    @Override
    public String getValue() {
        return String.valueOf(this.value);
    }

    /**
     * Returns the label for 0 or 1, and null for any other code.
     */
    public static String getText(int key){
		for (LinkEnableEnum acc : LinkEnableEnum.values()) {
			if(acc.getKey() == key){
				return acc.getText();
			}
		}
		return null;
    }
}
