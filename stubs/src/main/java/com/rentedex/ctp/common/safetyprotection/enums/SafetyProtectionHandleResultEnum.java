// Stand-in for the host platform's results of a checked sign-in.
package com.rentedex.ctp.common.safetyprotection.enums;

public enum SafetyProtectionHandleResultEnum {
    SUCCESS(1), FAILURE(0);

    private final int key;

    SafetyProtectionHandleResultEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
