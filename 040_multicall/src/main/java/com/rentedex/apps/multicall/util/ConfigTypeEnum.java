/*
 * Defines the two configuration scopes, group and company, each carrying an int key, a string
 * value and a resource key for its display label.
 */
package com.rentedex.apps.multicall.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum ConfigTypeEnum implements EnumsCode {
    group(1, "group", "multicall.plugin.config.type.group"),
    company(2, "company", "multicall.plugin.config.type.unit");

    private int key;
    private String value;
    private String text;

    ConfigTypeEnum(int key, String value, String text) {
         this.key = key;
        this.value = value;
        this.text = text;
    }

    @Override
    public String getText() {
        // Resolves the label from the resource key each time it is asked for.
        return ResourceUtil.getString(text);
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Numeric code kept apart from getValue: company gives 2 here and "company" from getValue.
     */
    public int getKey() {
        return key;
    }
}
