// Stand-in for the host platform's older application categories (the same keys as ctp.common.constants').
package com.rentedex.v3x.common.constants;

public enum ApplicationCategoryEnum {
    collaboration(1), form(2), edoc(4), info(32);

    private final int key;

    ApplicationCategoryEnum(int key) {
        this.key = key;
    }

    public int key() {
        return key;
    }

    public int getKey() {
        return key;
    }
}
