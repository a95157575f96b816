// Stand-in for the host platform's field of a form (newer (cap4) form engine): its name in the data and the name it is shown by.
package com.rentedex.cap4.form.bean;

public class FormFieldBean {

    private String name;
    private String display;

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

    /** The column type (Enums.FieldType's key) and the kind of input (the key of FormFieldComEnum). */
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

    public FormFieldComEnum getInputTypeEnum() {
        return FormFieldComEnum.getEnumByKey(inputType);
    }

    /** The enumeration a select field offers, the index of its table (0 the main table, then the sub tables), and the
     *  format of its value. */
    private long enumId;
    private int ownerTableIndex;
    private String formatType;

    public long getEnumId() {
        return enumId;
    }

    public void setEnumId(long enumId) {
        this.enumId = enumId;
    }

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

    /** The name of the table the field belongs to. */
    private String ownerTableName;

    public String getOwnerTableName() {
        return ownerTableName;
    }

    public void setOwnerTableName(String ownerTableName) {
        this.ownerTableName = ownerTableName;
    }

    private String displayValue;

    private boolean customerCtrl;

    private String customParam;

    private boolean attachment;

    public boolean isAttachment() {
        return attachment;
    }

    public void setAttachment(boolean attachment) {
        this.attachment = attachment;
    }

    public String getCustomParam() {
        return customParam;
    }

    public void setCustomParam(String customParam) {
        this.customParam = customParam;
    }

    public boolean isCustomerCtrl() {
        return customerCtrl;
    }

    public void setCustomerCtrl(boolean customerCtrl) {
        this.customerCtrl = customerCtrl;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    /** A value of this field and the text it shows: {value, text, text} (the text is the value itself here: the
     *  enumerations' and members' names are the host's). */
    public Object[] getDisplayValue(Object value) {
        String text = value == null ? "" : String.valueOf(value);
        return new Object[] {value, text, text};
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }
}
