// Stand-in for the host platform's newer (cap4) form engine: the kinds of input of a form field.
package com.rentedex.cap4.form.bean;

public enum FormFieldComEnum {
    TEXT("text", "Text"), EXTEND_DATE("date", "Date"), EXTEND_DATETIME("datetime", "Date and time"), TEXTAREA("textarea", "Text area"),
    CHECKBOX("checkbox", "Check box"), RADIO("radio", "Radio buttons"), SELECT("select", "Drop-down list"),
    FLOWDEALOPITION("flowdealoption", "Flow opinions"), EXTEND_MEMBER("member", "Member"), EXTEND_MULTI_MEMBER("multimember", "Members"),
    EXTEND_ACCOUNT("account", "Account"), EXTEND_MULTI_ACCOUNT("multiaccount", "Accounts"), EXTEND_DEPARTMENT("department", "Department"),
    EXTEND_MULTI_DEPARTMENT("multidepartment", "Departments"), EXTEND_POST("post", "Post"), EXTEND_MULTI_POST("multipost", "Posts"),
    EXTEND_LEVEL("level", "Level"), EXTEND_MULTI_LEVEL("multilevel", "Levels"), EXTEND_IMAGE("image", "Image"),
    EXTEND_ATTACHMENT("attachment", "Attachment"), MAP_MARKED("mapmarked", "Map location"), CUSTOM_CONTROL("customcontrol", "Custom control");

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
