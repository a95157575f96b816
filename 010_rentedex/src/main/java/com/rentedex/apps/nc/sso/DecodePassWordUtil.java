/*
 * Wraps Encode's decode behind one static call for callers.
 */
package com.rentedex.apps.nc.sso;

import nc.vo.framework.rsa.Encode;

public class DecodePassWordUtil {

    public static String decode(String password) {
        return new Encode().decode(password);
    }
}
