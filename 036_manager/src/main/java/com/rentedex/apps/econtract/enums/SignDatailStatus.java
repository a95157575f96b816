package com.rentedex.apps.econtract.enums;

/** The state of one signer of a sign task on the platform, by the platform's code. */
public enum SignDatailStatus {
    SignOther(1, "其他签署人签署中"), SignSelf(2, "待本人签署"), SignFinish(3, "已签署"), SignReject(4, "已拒签"), NotSing(5, "无需签署");

    private final int signCode;
    private final String signName;

    SignDatailStatus(int signCode, String signName) {
        this.signCode = signCode;
        this.signName = signName;
    }

    public int getSignCode() {
        return signCode;
    }

    public String getSignName() {
        return signName;
    }

    /** The state of this code, null for an unknown one. */
    public static SignDatailStatus getSignStatus(Integer code) {
        for (SignDatailStatus status : values()) {
            if (code != null && status.signCode == code) {
                return status;
            }
        }
        return null;
    }
}
