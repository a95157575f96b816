package com.rentedex.apps.m1.edoc.vo.edocform;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 公文单枚举字段的一个选项
 */
public class MFormEnumValue extends MBaseVO {
    private String enumID;
    private String name; // 显示名称
    private String value; // 选项的值
    private boolean state; // 是否启用

    public String getEnumID() {
        return enumID;
    }

    public void setEnumID(String enumID) {
        this.enumID = enumID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
