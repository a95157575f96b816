/*
 * Defines two parameter kinds, customized as "0" and preset as "1". Each is tied to an i18n key
 * that getText resolves through ResourceUtil on every call, and getValue returns the stored code.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum ParamPresetType implements EnumsCode{
	//自定义变量
    customized("0", "cip.interface.semantic.param.customized"),
    //预置变量
    preset("1", "cip.interface.semantic.param.preset");
	
	
     ParamPresetType(String value, String text) {
        this.value = value;
        this.text = text;
    }

    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(this.text);
    }
}
