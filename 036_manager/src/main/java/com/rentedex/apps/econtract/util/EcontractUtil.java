package com.rentedex.apps.econtract.util;

public class EcontractUtil {

    public static boolean concurrentSignEnable() {
        return false;
    }
}
