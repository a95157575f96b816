// Stand-in for the host platform's application categories; only the categories that the parts name.
package com.rentedex.ctp.common.constants;

public enum ApplicationCategoryEnum {
    form(2),
    doc(3),
    edoc(4),
    edocRegister(34),
    edocRecDistribute(40);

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
