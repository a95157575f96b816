/*
 * Defines the two on/off states of a multicall plugin configuration, pairing each stored code, "1"
 * or "2", with a resource key for its label.
 */
package com.rentedex.apps.multicall.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum ConfigStateEnum implements EnumsCode {
    open("1", "multicall.plugin.config.state.open"),
    close("2", "multicall.plugin.config.state.close");

    private String value;
    private String text;

    ConfigStateEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }

    @Override
    public String getText() {
        // Looks the key up through ResourceUtil on every call instead of keeping translated text
        // in the constant.
        return ResourceUtil.getString(text);
    }

    @Override
    public String getValue() {
        return value;
    }
}
