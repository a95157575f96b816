package com.rentedex.apps.behavioranalysis.enums;

/**
 * 表头枚举接口
 * <p>Description: 表头枚举接口</p>
 */

public interface IColumnEnum {
    /**
     * 当前菜单key
     */
    String getKey();
    /**
     * 表名
     */
    String getText();

    /**
     * 默认表名
     */
    String getDefaultText();
    /**
     * 类型
     */
    int getType();
    /**
     * 是否可点击
     */
    boolean isClick();
    /**
     * 字体颜色
     */
    String getColor();
    /**
     * 是否有序
     */
    boolean isOrder();
    /**
     * 菜单名称
     */
    String name();

    /**
     * Implementations are enums, so name() above comes from java.lang.Enum and need not be
     * declared.
     */
    boolean isTable();
}
