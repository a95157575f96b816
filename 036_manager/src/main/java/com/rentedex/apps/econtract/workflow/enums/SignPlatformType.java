package com.rentedex.apps.econtract.workflow.enums;

/** Where the platform runs: its cloud, or a private one (the adapter's register id). */
public enum SignPlatformType {
    PUBLIC_CLOUD("publicCloud"), PRIVATE_CLOUD("privateCloud");

    private final String code;

    SignPlatformType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
