/*
 * Argument guards that return their input unchanged or throw: NullPointerException for null
 * references and IllegalArgumentException for strings Strings.isBlank reports as blank. The array
 * forms reject a null array first, then run the single-value check on each element in order.
 */
package com.rentedex.apps.zx.utils.base;

import com.rentedex.ctp.util.Strings;

/**
 * 参数校验工具
 */
public class ZxPreconditions {
    /**
     * 确定不为null
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * 确定指定的数组都不为null
     *
     * @param references 需要验证的数组
     * @param <T>  数组类型
     */
    public static <T> T[] checkNotNull(T... references) {
        if (references == null) {
            throw new NullPointerException();
        }
        // An empty array passes and is returned as is; the first failing element throws and later
        // elements are not checked.
        for (T reference : references) {
            checkNotNull(reference);
        }

        return references;
    }

    /**
     * 确定指定的数组中所有的数据不为空或者不为空白
     *
     * @param references 需要验证的数组
     */
    public static String[] checkNotBlank(String... references) {
        if (references == null) {
            throw new NullPointerException();
        }
        for (String reference : references) {
            checkNotBlank(reference);
        }

        return references;
    }

    /**
     * 确定指定的参数不为空或者不为空白
     *
     * @param reference 需要验证的参数
     */
    public static String checkNotBlank(String reference) {
        if (Strings.isBlank(reference)) {
            throw new IllegalArgumentException();
        }

        return reference;
    }
}
