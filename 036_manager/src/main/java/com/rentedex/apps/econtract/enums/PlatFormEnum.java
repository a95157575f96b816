package com.rentedex.apps.econtract.enums;

/** The platforms by the key the setting plugin_econtract.econtract.type names them with. */
public enum PlatFormEnum {
    FDD("fdd"), ESIGN("eSign");

    private final String key;

    PlatFormEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
