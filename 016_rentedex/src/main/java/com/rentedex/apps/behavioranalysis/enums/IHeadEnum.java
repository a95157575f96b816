package com.rentedex.apps.behavioranalysis.enums;

/**
 * 表头枚举接口
 * <p>Description: 表头枚举接口</p>
 */

public interface IHeadEnum {
    /**
     * 表名
     */
    String getText();
    /**
     * 字段个数
     */
    Integer getColumnNum();
}
