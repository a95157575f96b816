/*
 * Lists the component types with keys 1 to 5, each tied to an i18n resource key. getKey gives the
 * stored number, getValue its string form and getText the localised label. The static getText(int)
 * returns null when no constant has the given key.
 */
package com.rentedex.apps.cip.component.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum CompTypeEnum implements EnumsCode {
    thirdpartyinterface(1,"cip.component.type.interface"),
    v5interface(2,"cip.component.type.v5"),
    applink(3,"cip.component.type.applink"),
    business(4,"cip.application.business"),
    other(5,"common.other.label");

    private int value;
    private String text;

    private CompTypeEnum(int value, String text) {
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

    public String getValue() {
        return String.valueOf(value);
    }
	public static String getText(int key) {
		CompTypeEnum[] enums=CompTypeEnum.values();

		for(CompTypeEnum item:enums){
			if(item.getKey()==key)
				return item.getText();
		}

		return null;
	}
}
