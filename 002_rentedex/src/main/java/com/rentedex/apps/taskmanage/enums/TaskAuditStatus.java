package com.rentedex.apps.taskmanage.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * The audit state of a task that waits for its auditor (task_info.audit_status); the key is the ordinal.
 */
public enum TaskAuditStatus {
    Auditing(0, "taskmanage.auditstatus.auditing"),
    Pass(1, "taskmanage.auditstatus.pass"),
    NotPass(2, "taskmanage.auditstatus.notpass");

    private final int key;
    private final String textKey;

    TaskAuditStatus(int key, String textKey) {
        this.key = key;
        this.textKey = textKey;
    }

    public int getKey() {
        return key;
    }

    /** The state as a task list shows it. */
    public String getText() {
        return ResourceUtil.getString(textKey);
    }

    /** The decision as the task's log tells it. */
    public String getAuditText() {
        return ResourceUtil.getString(textKey + ".log");
    }

    /** The state of this key, or null. */
    public static TaskAuditStatus getValueByKey(int key) {
        for (TaskAuditStatus e : values()) {
            if (e.key == key) {
                return e;
            }
        }
        return null;
    }
}
