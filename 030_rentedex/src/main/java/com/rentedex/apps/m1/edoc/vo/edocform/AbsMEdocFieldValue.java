/*
 * Abstract base for form field value objects; each subclass reports one of the two type codes
 * below through getFieldValueType.
 */
package com.rentedex.apps.m1.edoc.vo.edocform;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public abstract class AbsMEdocFieldValue extends MBaseVO {

    // 公共表单域
    public static final int C_iDocFieldValueType_Common = 1;

    //意见表单域
    public static final int C_iDocFieldValueType_Opinion = 2;

    public abstract int getFieldValueType();
}
