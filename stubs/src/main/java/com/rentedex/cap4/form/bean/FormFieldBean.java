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
}
