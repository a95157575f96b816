/*
 * Holds a list of candidate values for a common form field and always reports the common type
 * code, 1, as its field value type.
 */
package com.rentedex.apps.m1.edoc.vo.edocform;

import java.util.List;

public class MCommonEdocFieldValueList extends AbsMEdocFieldValue {
    private List<MCommonEdocFileldValue> returnValueList; // 候选值列表

    public List<MCommonEdocFileldValue> getReturnValueList() {
        return returnValueList;
    }

    public void setReturnValueList(List<MCommonEdocFileldValue> returnValueList) {
        this.returnValueList = returnValueList;
    }

    @Override
    public int getFieldValueType() {
        return C_iDocFieldValueType_Common;
    }
}
