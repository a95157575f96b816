package com.rentedex.apps.formtalk.vo.export;

import java.io.Serializable;

/**
 * One field of exported form data: the OA field's display name, its value, and in displayValue the
 * field's input type (or the marker "fromtalkRecordId" where value is a sub-table row's id).
 */
public class ValueExport implements Serializable {
    private static final long serialVersionUID = 1L;
    private String displayName;
    private String value;
    private String displayValue;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }
}
