package com.rentedex.apps.taskmanage.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * The state conditions a task list is filtered by: all, the unfinished or overdue tasks, or one state (the key of StatusEnums).
 */
public enum StatusCondEnums {
    all(-1, "taskmanage.status.all"),
    unfinished(-2, "taskmanage.status.unfinished"),
    notstarted(1, "taskmanage.status.notstarted"),
    marching(2, "taskmanage.status.marching"),
    overdue(6, "taskmanage.overdue.yes"),
    finished(4, "taskmanage.status.finished"),
    canceled(5, "taskmanage.status.canceled");

    private final int key;
    private final String textKey;

    StatusCondEnums(int key, String textKey) {
        this.key = key;
        this.textKey = textKey;
    }

    public int getKey() {
        return key;
    }

    /** The text shown for it (a resource key). */
    public String getText() {
        return ResourceUtil.getString(textKey);
    }

    /** The constant of this key, or null. */
    public static StatusCondEnums findByKey(int key) {
        for (StatusCondEnums e : values()) {
            if (e.key == key) {
                return e;
            }
        }
        return null;
    }

}
