package com.rentedex.apps.zx.enums;

/**
 * 〈特殊群类型枚举〉
 *
 */
public enum SpecialGroupEnum {

    /**
     * 普通特殊群
     */
    ORDINARY,

    /**
     * 部门群
     */
    DEPARTMENT
}
