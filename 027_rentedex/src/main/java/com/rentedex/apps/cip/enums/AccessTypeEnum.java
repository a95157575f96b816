/*
 * Maps the integer access-type codes 0 to 6 to resource keys and resolves their display text
 * through ResourceUtil. Codes 4 to 6 each combine PC with one of the three mobile modes, and
 * getType4M3 folds each mobile mode and its PC combination into one integration string.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum AccessTypeEnum  implements EnumsCode  {
    PC(0, "cip.AccessTypeEnum.PC"), 
    MobileURL(1, "cip.AccessTypeEnum.MobileURL"),
    LocalH5(2, "cip.AccessTypeEnum.LocalH5"),
    LocalApp(3, "cip.AccessTypeEnum.LocalApp"),
    PCAndMobileURL(4,"cip.AccessTypeEnum.PCAndMobileURL"),
    PCAndLocalH5(5,"cip.AccessTypeEnum.PCAndLocalH5"),
    PCAndLocalApp(6,"cip.AccessTypeEnum.PCAndLocalApp");

    private int value;

    private String text;
    
    private  AccessTypeEnum(int value, String text){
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
     * Linear search over values(); an unmatched code returns null instead of throwing.
     */
    public static String getText(int key){
		for (AccessTypeEnum acc : AccessTypeEnum.values()) {
			if(acc.getKey() == key){
				return acc.getText();
			}
		}
		return null;
    }

    /**
     * For example, 4 and 1 both give integration_remote_url, while 0 or any unknown code gives an
     * empty string.
     */
    public static String getType4M3(int key){
		if (MobileURL.getKey() == key || PCAndMobileURL.getKey() == key){
			return "integration_remote_url";
		}else if (LocalH5.getKey() == key || PCAndLocalH5.getKey() == key){
			return "integration_local_h5";
		}else if (LocalApp.getKey() == key || PCAndLocalApp.getKey() == key){
			return "integration_native";
		}else{
			return "";
		}
	}
}
