/*
 * Order source codes (PC, M1), each pairing a stored value with an i18n resource key. getText
 * looks the key up through ResourceUtil on every call, so the text follows the current locale.
 * getEnumByKey maps a stored value back to its constant.
 */
package com.rentedex.apps.didicar.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
* 订单来源
* */
public enum OrderFrom implements EnumsCode {
    PC("PC", "didicar.plugin.order.pc"),
    M1("M1", "didicar.plugin.order.m1");

    private OrderFrom(String value, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * 文字描述
     **/
    private String text;
    /** 值 **/
    private String value;
    
    @Override
    public String getText() {
        return ResourceUtil.getString(this.text);
    }

    @Override
    public String getValue() {
        return this.value;
    }

    /**
     * 根据值获取枚举
     **/
    public static OrderFrom getEnumByKey(String key) {
        // Linear, case-sensitive match on the stored value. A null or unknown key, such as pc in
        // lower case, returns null instead of throwing.
        for (OrderFrom e : values()) {
            if (e.getValue().equals(key)) {
                return e;
            }
        }
        return null;
    
    }
    
}
