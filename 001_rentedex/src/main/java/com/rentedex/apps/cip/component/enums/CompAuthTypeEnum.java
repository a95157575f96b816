/*
 * Lists the component authorisation types. Each pairs a numeric key with an i18n resource key,
 * which getText resolves to a display string at call time. The static getText(int) scans all
 * constants and returns null for an unknown key.
 */
package com.rentedex.apps.cip.component.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 组件授权类型
 */
public enum CompAuthTypeEnum implements EnumsCode {
    noauth(1,"cip.component.authtype.free"),
    compAuth(3,"cip.component.authtype.component");

    private int value;
    private String text;

    private CompAuthTypeEnum(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getKey() {
        return value;
    }

    /* (non-Javadoc)
     * @see com.rentedex.ctp.common.code.EnumsCode#getText()
     */
    @Override
    public String getText() {

        return ResourceUtil.getString(text);
    }

    /**
     * Returns the same key as getKey, as a string; for example "3" for compAuth.
     */
    public String getValue() {
        return String.valueOf(value);
    }
	public static String getText(int key) {
		CompAuthTypeEnum[] enums=CompAuthTypeEnum.values();

		for(CompAuthTypeEnum item:enums){
			if(item.getKey()==key)
				return item.getText();
		}

		return null;
	}
}
