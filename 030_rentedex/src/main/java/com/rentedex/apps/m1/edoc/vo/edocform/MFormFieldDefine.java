/*
 * Defines one form control as sent to the mobile client: its field ID and names, access level,
 * data and control types, length, nullability, default value, decimal count, display name style
 * and an optional extended control definition. Groups of int constants give the codes used for
 * dataType, accessType, controlType and displayType, and the fields store those codes without
 * checking them. It only stores values. readOnly is a separate flag from accessType, so this class
 * does not keep the two consistent.
 */
package com.rentedex.apps.m1.edoc.vo.edocform;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 表单控件的定义，如长度，是否必填等
 *
 */
public class MFormFieldDefine extends MBaseVO {

    // 表单数据类型常量
    public static final int C_iFormDataType_String = 0;
    public static final int C_iFormDataType_Integer = 1;
    public static final int C_iFormDataType_Decimal = 2;
    public static final int C_iFormDataType_Date = 3;
    public static final int C_iFormDataType_DateTime = 4;
    public static final int C_iFormDataType_Boolean = 5;
    public static final int C_iFormDataType_Enumeration = 6;
    public static final int C_iFormDataType_RunningNumber = 7;
    public static final int C_iFormDataType_Picture = 8;
    public static final int C_iFormDataType_Attachment = 9;
    public static final int C_iFormDataType_Signature = 10;
    public static final int C_iFormDataType_Opinion = 11;
    public static final int C_iFormDataType_OutWrite = 12;
    public static final int C_iFormDataType_DataWrite = 13;

    // 控件的权限类型，有不可见，只读，编辑及追加
    public static final int C_iFormAccess_Invisible = 0;
    public static final int C_iFormAccess_ReadOnly = 1;
    public static final int C_iFormAccess_Edit = 2;
    public static final int C_iFormAccess_Append = 3;

    // 控件的类型枚举
    public static final int C_iFormControlType_Text = 1;
    public static final int C_iFormControlType_TextArea = 2;
    public static final int C_iFormControlType_Radio = 3;
    public static final int C_iFormControlType_CheckBox = 4;
    public static final int C_iFormControlType_SelectSingle = 5;
    public static final int C_iFormControlType_SelectMutiple = 6;
    /**
     * Extended and data association controls use 100 and 101, set apart from the plain controls
     * numbered 1 to 6; an extended control's details go in extendFieldDefine.
     */
    public static final int C_iFormControlType_ExtendControl = 100; // 扩展控件
    public static final int C_iFormControlType_DataAssociate = 101;// 数据关联

    // 表单控件在移动客户端中的显示名称枚举值
    public static final int C_iFormFieldDisplayType_ID = 1;
    public static final int C_iFormFieldDisplayType_Name = 2;
    public static final int C_iFormFieldDisplayType_Long = 3;
    public static final int C_iFormFieldDisplayType_Short = 4;

    private String fieldID; // 字段ID
    private String fieldName; // 表单字段名称
    private String displayName;//在手机客户端上的显示名称
    /**
     * Holds a C_iFormAccess code from 0 (invisible) to 3 (append); a new object starts at 0, which
     * means invisible.
     */
    private int accessType;// 控件自己的权限；是否不可见、只读、编辑、追加
    private String calculateExpression;// 计算的公式
    /**
     * Starts at C_iFormDataType_String, which is 0, so a definition built without setDataType
     * reports string data.
     */
    private int dataType = C_iFormDataType_String;// 数据类型
    /**
     * Starts as an empty string rather than null, though setEnumTypeID can still store null.
     */
    private String enumTypeID = "";// 枚举的ID
    /**
     * Holds a C_iFormControlType code; after construction it is 0, which matches none of the
     * listed codes.
     */
    private int controlType;// 控件的类型，如单选框、多选框、选择框、长文本、短文本等
    private int length;// 控件本身的长度
    /**
     * True means the field may be left empty; because the accessors are named isNull and setNull,
     * bean tools see a property named null.
     */
    private boolean isNull;// 是否允许为空
    private String defaultValue; // 默认值
    /**
     * Number of decimal places, stored as given; it is 0 after construction.
     */
    private int decimalCount;// 小数点的个数
    private boolean readOnly; // 是否只读
    /**
     * Starts at C_iFormFieldDisplayType_Name, which is 2, when no display style is set.
     */
    private int displayType= C_iFormFieldDisplayType_Name; // 客户端使用的名称样式
    /**
     * Stays null until setExtendFieldDefine is called, because nothing in this class creates one.
     */
    private MFormExtendFieldDefine extendFieldDefine; // 扩展字段定义

    public String getFieldID() {
        return fieldID;
    }

    public void setFieldID(String fieldID) {
        this.fieldID = fieldID;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Writes displayName; bean tools that match setters to getters by name will not pair this
     * setter with getDisplayName.
     */
    public void setDisplyName(String displyName) {
        this.displayName = displyName;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public int getAccessType() {
        return accessType;
    }

    public void setAccessType(int accessType) {
        this.accessType = accessType;
    }

    public String getCalculateExpression() {
        return calculateExpression;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getEnumTypeID() {
        return enumTypeID;
    }

    public void setEnumTypeID(String enumTypeID) {
        this.enumTypeID = enumTypeID;
    }

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean isNull) {
        this.isNull = isNull;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getDecimalCount() {
        return decimalCount;
    }

    public void setDecimalCount(int decimalCount) {
        this.decimalCount = decimalCount;
    }

    public void setCalculateExpression(String calculateExpression) {
        this.calculateExpression = calculateExpression;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public MFormExtendFieldDefine getExtendFieldDefine() {
        return extendFieldDefine;
    }

    public void setExtendFieldDefine(MFormExtendFieldDefine extendFieldDefine) {
        this.extendFieldDefine = extendFieldDefine;
    }
}
