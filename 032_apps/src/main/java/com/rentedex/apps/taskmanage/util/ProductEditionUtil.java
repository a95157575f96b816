/*
 * Tells product editions apart from a product id or system flags. isA8Verson parses the id as an
 * integer, maps it to ProductEditionEnum and returns true only for enterprise and entgroup. The
 * two other checks ignore their argument and read a system flag instead.
 */
package com.rentedex.apps.taskmanage.util;

import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.flag.SysFlag;

/**
 * 产品版本号判断工具类
 *
 */
@Deprecated
public class ProductEditionUtil {

    /**
     * 根据版本号判断是否是A8产品
     * @param productId ProductEditionEnum 类型
     */
    public static boolean isA8Verson(String productId){
        boolean bool = false;

        // Integer.parseInt throws NumberFormatException on a null or non-numeric id, so callers
        // must pass digits.
        ProductEditionEnum productEditionEnum=ProductEditionEnum.valueOf(Integer.parseInt(productId));
        // Where the lookup finds no edition, bool keeps its starting false.
        if(productEditionEnum != null ){
            switch (productEditionEnum) {
                case enterprise:
                    bool = true;
                    break;
                case entgroup:
                    bool = true;
                    break;
                default:
                    bool = false;
                    break;
            }
        }

        return bool;
    }

    /**
     * 判断是否是A6产品（依据系统标志，不使用参数）
     * @param productId ProductEditionEnum 类型
     */
    public static boolean isA6Verson(String productId){
        // The productId argument is unused; the answer comes only from the sys_isA6Ver flag, cast
        // to Boolean.
        return (Boolean)SysFlag.sys_isA6Ver.getFlag();
    }


    /**
     * 判断是否是政务版产品（依据系统标志，不使用参数）
     * @param productId ProductEditionEnum 类型
     */
    public static boolean isG6Verson(String productId){
        // Likewise ignores productId and reads sys_isGovVer.
        return (Boolean)SysFlag.sys_isGovVer.getFlag();
    }

}
