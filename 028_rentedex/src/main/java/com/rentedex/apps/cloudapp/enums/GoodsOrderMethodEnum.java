/*
 * Maps the numeric sort codes 1 to 3 for app listings to their display labels, and offers lookups
 * that scan values() in declaration order. The constants are singletons, so their setters change
 * the code and label for every caller.
 */
package com.rentedex.apps.cloudapp.enums;

import java.util.HashMap;
import java.util.Map;

public enum GoodsOrderMethodEnum {
    /**
     * 应用排序方式 1：推荐 2：最新 3：最热排行
     */
    RECOMMEND(1, "推荐应用"), RECENTLY(2, "最新上架"), POPULARLY(3, "最热应用");
    /**
     * Numeric code that getByMethod matches against and that getAllMethods and getAll expose as
     * keys.
     */
    private int method;
    private String remarks;

    /**
     * Returns the first constant whose code equals the argument, or null when none does, so 4
     * gives null.
     */
    public static GoodsOrderMethodEnum getByMethod(int method) {
        for (GoodsOrderMethodEnum goodsOrderMethodEnum : GoodsOrderMethodEnum.values()) {
            if (goodsOrderMethodEnum.method == method) {
                return goodsOrderMethodEnum;
            }
        }
        return null;
    }

    /**
     * Lists codes in declaration order, giving [1, 2, 3] while the setters are untouched.
     */
    public static int[] getAllMethods() {
        GoodsOrderMethodEnum[] goodsOrderMethodEnums = GoodsOrderMethodEnum.values();
        int[] allMethods = new int[goodsOrderMethodEnums.length];
        for (int i = 0; i < goodsOrderMethodEnums.length; i++) {
            allMethods[i] = goodsOrderMethodEnums[i].getMethod();
        }
        return allMethods;
    }

    /**
     * Keys are codes and values are labels; a HashMap keeps no order, and equal codes would leave
     * only the last label.
     */
    public static Map<Integer, String> getAll() {
        Map<Integer, String> all = new HashMap<Integer, String>();
        GoodsOrderMethodEnum[] goodsOrderMethodEnums = GoodsOrderMethodEnum.values();
        for (int i = 0; i < goodsOrderMethodEnums.length; i++) {
            all.put(goodsOrderMethodEnums[i].getMethod(), goodsOrderMethodEnums[i].getRemarks());
        }
        return all;
    }

    /**
     * 私有构造,防止被外部调用
     *
     * @param method 排序方式编号
     * @param remarks 排序方式描述
     */
    private GoodsOrderMethodEnum(int method, String remarks) {
        this.method = method;
        this.remarks = remarks;
    }

    /**
     * @return 排序方式编号
     */
    public int getMethod() {
        return method;
    }

    /**
     * Changing a code also changes what getByMethod, getAllMethods and getAll report everywhere in
     * the JVM.
     */
    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * @return the remarks
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * @param remarks the remarks to set
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

}
