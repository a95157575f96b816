package com.rentedex.apps.taskmanage.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * The states of a task (task_info.status), by which the task API filters.
 */
public enum TaskStatus {
    notstarted(1, "taskmanage.status.notstarted"),
    marching(2, "taskmanage.status.marching"),
    finished(4, "taskmanage.status.finished"),
    canceled(5, "taskmanage.status.canceled");

    private final int key;
    private final String textKey;

    TaskStatus(int key, String textKey) {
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

    /** The state's name as a page title shows it. */
    public String getRealText() {
        return getText();
    }

    /** The constant of this key, or null. */
    public static TaskStatus findByKey(int key) {
        for (TaskStatus e : values()) {
            if (e.key == key) {
                return e;
            }
        }
        return null;
    }

}
