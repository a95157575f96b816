// Stand-in for the host platform's newer (cap4) form engine: the kinds of input of a form field.
package com.rentedex.cap4.form.bean;

public enum FormFieldComEnum {
    TEXT("text", "Text"), EXTEND_DATE("date", "Date"), EXTEND_DATETIME("datetime", "Date and time");

    private final String key;
    private final String text;

    FormFieldComEnum(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    /** The kind of input of this key, or null. */
    public static FormFieldComEnum getEnumByKey(String key) {
        for (FormFieldComEnum e : values()) {
            if (e.key.equals(key)) {
                return e;
            }
        }
        return null;
    }
}
