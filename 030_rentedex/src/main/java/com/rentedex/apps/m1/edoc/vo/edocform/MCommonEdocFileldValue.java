/*
 * Plain value object for one candidate value of a common field. It holds the text shown, the value
 * returned when the candidate is chosen, an extra assist value and an int code for the associated
 * data type. It has only getters and setters, and nothing is validated.
 */
package com.rentedex.apps.m1.edoc.vo.edocform;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MCommonEdocFileldValue extends MBaseVO {
    private String displayName; // 显示内容
    private String returnValue; // 返回值
    private String assistValue; // 辅助返回值
    private int associateType; // 关联关系的数据类型

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public String getAssistValue() {
        return assistValue;
    }

    public void setAssistValue(String assistValue) {
        this.assistValue = assistValue;
    }

    public int getAssociateType() {
        return associateType;
    }

    public void setAssociateType(int associateType) {
        this.associateType = associateType;
    }
}
