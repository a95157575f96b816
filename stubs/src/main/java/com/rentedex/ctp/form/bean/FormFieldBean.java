// Stand-in for the host platform's field of a form (form engine): its name in the data and the name it is shown by.
package com.rentedex.ctp.form.bean;

public class FormFieldBean {

    private String name;
    private com.rentedex.ctp.form.po.FormRelation formRelation;
    private boolean isFinalChild;
    private int enumLevel;
    private String display;
    private com.rentedex.ctp.form.dee.bean.InfoPath_DeeTask deeTask;

    /** The data exchange task bound to the field, null where none is. */
    public com.rentedex.ctp.form.dee.bean.InfoPath_DeeTask getDeeTask() {
        return deeTask;
    }

    public void setDeeTask(com.rentedex.ctp.form.dee.bean.InfoPath_DeeTask deeTask) {
        this.deeTask = deeTask;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    /** The column type (Enums.FieldType's key) and the kind of input (the key of FormFieldComBean.FormFieldComEnum). */
    private String fieldType = "VARCHAR";
    private String inputType = "text";

    private int maxLength = 255;

    /** The longest value the field's column takes. */
    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public FormFieldComBean.FormFieldComEnum getInputTypeEnum() {
        return FormFieldComBean.FormFieldComEnum.getEnumByKey(inputType);
    }

    /** The enumeration whose items a select field offers (0: none), and the table the field is a column of. */
    private long enumId;
    private String ownerTableName;

    public long getEnumId() {
        return enumId;
    }

    public void setEnumId(long enumId) {
        this.enumId = enumId;
    }

    public String getOwnerTableName() {
        return ownerTableName;
    }

    public void setOwnerTableName(String ownerTableName) {
        this.ownerTableName = ownerTableName;
    }

    /** Whether the field offers the items of an enumeration. */
    public boolean isEnumField() {
        return enumId != 0;
    }

    /** Whether the field holds attachments (and, with pictures, pictures). */
    public boolean isAttachment(boolean withImages, boolean withDocuments) throws com.rentedex.ctp.common.exceptions.BusinessException {
        return "attachment".equals(inputType) || (withImages && "image".equals(inputType));
    }

    /** The index of its table (0 the main table, then the sub tables), the format of a custom field's value and the
     *  enumeration that format offers, and the kind of input with its sub kind (such as relation_member). */
    private int ownerTableIndex;
    private String formatType;
    private long formatEnumId;
    private String fullInputType;

    public int getOwnerTableIndex() {
        return ownerTableIndex;
    }

    public void setOwnerTableIndex(int ownerTableIndex) {
        this.ownerTableIndex = ownerTableIndex;
    }

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public long getFormatEnumId() {
        return formatEnumId;
    }

    public void setFormatEnumId(long formatEnumId) {
        this.formatEnumId = formatEnumId;
    }

    public String getFullInputType() {
        return fullInputType == null ? inputType : fullInputType;
    }

    public void setFullInputType(String fullInputType) {
        this.fullInputType = fullInputType;
    }

    /** Whether a calculation of the form reads the field: the stand-in keeps no calculations. */
    public boolean isInCalculate() {
        return false;
    }

    /** Whether the field holds a constant of the form rather than input: the stand-in's fields all take input. */
    public boolean isConstantField() {
        return false;
    }

    /** The field itself (the field a relation field stands for, where it is one). */
    public FormFieldBean findRealFieldBean() {
        return this;
    }

    /** [value, the value as shown]: the stand-in shows values as they are. */
    public Object[] getDisplayValue(Object value) {
        return new Object[] {value, value == null ? "" : String.valueOf(value)};
    }

    /** The number of digits after the point of a number field ("0": whole numbers). */
    private String digitNum = "0";

    public String getDigitNum() {
        return digitNum;
    }

    public void setDigitNum(String digitNum) {
        this.digitNum = digitNum;
    }

    /** Whether the field is one of the main table's. */
    public boolean isMasterField() {
        return getOwnerTableIndex() == 0;
    }

    /** The input type and column type it has in the end (after the form's changes). */
    public String getFinalInputType() {
        return getInputType();
    }

    public String getFinalFieldType() {
        return getFieldType();
    }

    /** The field's relation (a relation field's), or null. */
    public com.rentedex.ctp.form.po.FormRelation getFormRelation() {
        return formRelation;
    }

    public void setFormRelation(com.rentedex.ctp.form.po.FormRelation formRelation) {
        this.formRelation = formRelation;
    }

    /** Whether an enum field offers only the last level's items. */
    public boolean getIsFinalChild() {
        return isFinalChild;
    }

    public void setIsFinalChild(boolean isFinalChild) {
        this.isFinalChild = isFinalChild;
    }

    /** The level of the field's enum whose items it offers. */
    public int getEnumLevel() {
        return enumLevel;
    }

    public void setEnumLevel(int enumLevel) {
        this.enumLevel = enumLevel;
    }
}
