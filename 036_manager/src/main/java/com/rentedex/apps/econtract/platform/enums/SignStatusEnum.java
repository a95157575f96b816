package com.rentedex.apps.econtract.platform.enums;

/** Whether the signers of a summary are all done. */
public enum SignStatusEnum {
    SIGNING(0), OVER_SIGNED(1);

    private final Integer code;

    SignStatusEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
