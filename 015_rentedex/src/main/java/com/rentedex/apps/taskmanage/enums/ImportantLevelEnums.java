package com.rentedex.apps.taskmanage.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * How important a task is.
 */
public enum ImportantLevelEnums {
    general(1, "taskmanage.important.general"),
    important(2, "taskmanage.important.important"),
    veryimportant(3, "taskmanage.important.veryimportant");

    private final int key;
    private final String textKey;

    ImportantLevelEnums(int key, String textKey) {
        this.key = key;
        this.textKey = textKey;
    }

    public int getKey() {
        return key;
    }

    /** The key as text. */
    public String getValue() {
        return String.valueOf(key);
    }

    /** The text shown for it (a resource key). */
    public String getText() {
        return ResourceUtil.getString(textKey);
    }

    /** The constant of this key, or null. */
    public static ImportantLevelEnums findByKey(int key) {
        for (ImportantLevelEnums e : values()) {
            if (e.key == key) {
                return e;
            }
        }
        return null;
    }

    /** The constant whose text this is, or null. */
    public static ImportantLevelEnums findByText(String text) {
        for (ImportantLevelEnums e : values()) {
            if (e.getText().equals(text)) {
                return e;
            }
        }
        return null;
    }

}
