// Stand-in for the host platform's labelled value shown on a message card.
package com.rentedex.ctp.common.publicqrcode.bo;

public class ZxKeyValueBO {

    private final String key;
    private final String value;

    public ZxKeyValueBO(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
