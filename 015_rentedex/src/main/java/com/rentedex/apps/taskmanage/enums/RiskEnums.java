package com.rentedex.apps.taskmanage.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * The risk of a task.
 */
public enum RiskEnums {
    no(0, "taskmanage.risk.no"),
    low(1, "taskmanage.risk.low"),
    normal(2, "taskmanage.risk.normal"),
    high(3, "taskmanage.risk.high");

    private final int key;
    private final String textKey;

    RiskEnums(int key, String textKey) {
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
    public static RiskEnums findByKey(int key) {
        for (RiskEnums e : values()) {
            if (e.key == key) {
                return e;
            }
        }
        return null;
    }

}
