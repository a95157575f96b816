/*
 * Groups the field values of one form record as a list; the setter stores the given list reference
 * and the getter returns that same reference, without copying it.
 */
package com.rentedex.apps.m1.edoc.vo.edocform;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

public class MEdocFormRecordItem extends MBaseVO {
    List<MEdocFieldValueItem> fieldValueList;

    public void setFieldValueList(List<MEdocFieldValueItem> fieldValueList) {
        this.fieldValueList = fieldValueList;
    }

    public List<MEdocFieldValueItem> getFieldValueList() {
        return fieldValueList;
    }
}
