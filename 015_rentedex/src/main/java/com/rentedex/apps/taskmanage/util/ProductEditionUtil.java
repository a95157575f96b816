/*
 * Maps a numeric edition id string to a ProductEditionEnum constant and reports whether it falls
 * in one of three edition pairs. Each method parses and looks up the id on its own, so there is no
 * shared state and no required call order.
 */
package com.rentedex.apps.taskmanage.util;

import com.rentedex.ctp.common.constants.ProductEditionEnum;

/**
 * 版本工具类.
 * <p/>
 */
public class ProductEditionUtil {

    /**
     * Returns true only for enterprise and entgroup. Integer.parseInt throws NumberFormatException
     * on a null or non-numeric id. The null check is needed because switching on a null enum would
     * throw, and a null from valueOf leaves the result false.
     */
    public static boolean isA8Verson(String serverVersionId) {
        boolean f = false;
        ProductEditionEnum s = ProductEditionEnum.valueOf(Integer.parseInt(serverVersionId));
        if (s != null) {
            switch (s) {
                case enterprise:
                    f = true;
                    break;
                case entgroup:
                    f = true;
                    break;
                default:
                    f = false;
                    break;
            }
        }
        return f;
    }

    /**
     * Same parse and lookup as isA8Verson, but true only for a6 and a6s.
     */
    public static boolean isA6Verson(String serverVersionId) {
        boolean f = false;
        ProductEditionEnum s = ProductEditionEnum.valueOf(Integer.parseInt(serverVersionId));
        if (s != null) {
            switch (s) {
                case a6:
                    f = true;
                    break;
                case a6s:
                    f = true;
                    break;
                default:
                    f = false;
                    break;
            }
        }
        return f;
    }

    /**
     * Same parse and lookup as isA8Verson, but true only for government and governmentgroup.
     */
    public static boolean isG6Verson(String serverVersionId) {
        boolean f = false;
        ProductEditionEnum s = ProductEditionEnum.valueOf(Integer.parseInt(serverVersionId));
        if (s != null) {
            switch (s) {
                case government:
                    f = true;
                    break;
                case governmentgroup:
                    f = true;
                    break;
                default:
                    f = false;
                    break;
            }
        }
        return f;
    }

}
