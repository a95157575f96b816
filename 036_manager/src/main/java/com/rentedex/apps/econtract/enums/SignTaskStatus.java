package com.rentedex.apps.econtract.enums;

/** The state of a sign task on the platform, by the platform's code. */
public enum SignTaskStatus {
    TaskSignPending(1, "签署中"), TaskFinish(2, "已完成"), TaskReject(3, "已拒签"), TaskExpired(4, "已过期"), TaskCancel(5, "已撤销");

    private final int signCode;
    private final String signName;

    SignTaskStatus(int signCode, String signName) {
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
    public static SignTaskStatus getSignStatus(Integer code) {
        for (SignTaskStatus status : values()) {
            if (code != null && status.signCode == code) {
                return status;
            }
        }
        return null;
    }
}
