/*
 * Plain value object that pairs a display string with a return string and an int data type for one
 * form item.
 */
package com.rentedex.apps.m1.edoc.vo.edocform;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MEdocFormItem extends MBaseVO {

    private String displayValue;

    private String returnValue;

    /**
     * Holds an int type code; it is 0 if never set, and the setter accepts any value.
     */
    private int dataType;

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
