/*
 * Contract for enums exposing an Integer code, which OfficeEnumFactory looks up.
 */
package com.rentedex.apps.office.constants;

/**
 * 带整数值的枚举接口
 */
public interface OfficeEnum {
    /**
     * Must not return null, because OfficeEnumFactory calls equals on it.
     */
    public Integer value();
}
