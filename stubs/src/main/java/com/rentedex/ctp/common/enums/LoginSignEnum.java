// Stand-in for the host platform's kinds of sign-in, by where the member signs in from.
package com.rentedex.ctp.common.enums;

public enum LoginSignEnum {
    pc(1), mobile(2), wechat(3);

    private final int key;

    LoginSignEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
