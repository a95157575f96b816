package com.rentedex.apps.office.constants;

/**
 * 办公消息类型枚举
 */
public enum OfficeMessageEnum{
    /**
     * Keys are grouped by tens per application: auto 1-4, stock 11-12, asset 21-23, book 31-33.
     */
    Auto_Shenpi(1),//车辆预定审批
    Auto_Paiche(2),
    Auto_Chuche(3),//车辆出车申请
    Auto_Huanche(4),//车辆还车申请
    Stock_Shenpi(11),//用品领用申请
    Stock_Fafang(12),//用品发放通知
    Asset_Shenpi(21),//设备使用审批
    Asset_Jiechu(22),//设备借出申请
    Asset_Guihuan(23),//设备归还申请
    Book_Shenpi(31),//图书申请审批
    Book_Jiechu(32),//图书借出申请
    Book_Guihuan(33),//图书归还申请
    ;

    /**
     * This enum does not implement OfficeEnum, so OfficeEnumFactory cannot resolve it.
     */
    private Integer key;

    private OfficeMessageEnum(Integer key) {
        this.key = key;
    }

    public Integer key() {
        return key;
    }
}
