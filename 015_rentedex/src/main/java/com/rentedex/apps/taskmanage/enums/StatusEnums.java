package com.rentedex.apps.taskmanage.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * The states of a task (task_info.status).
 */
public enum StatusEnums {
    notstarted(1, "taskmanage.status.notstarted"),
    marching(2, "taskmanage.status.marching"),
    finished(4, "taskmanage.status.finished"),
    canceled(5, "taskmanage.status.canceled");

    private final int key;
    private final String textKey;

    StatusEnums(int key, String textKey) {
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
    public static StatusEnums findByKey(int key) {
        for (StatusEnums e : values()) {
            if (e.key == key) {
                return e;
            }
        }
        return null;
    }

}
