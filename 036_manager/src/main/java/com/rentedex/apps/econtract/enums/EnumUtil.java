package com.rentedex.apps.econtract.enums;

public class EnumUtil {

    /** The e-contract platforms the app signs on; the setting plugin_econtract.econtract.type names one. */
    public enum EcontractTypeEnum {
        fdd, fddHybridCloud, fddFascEcontract, eSign
    }
}
