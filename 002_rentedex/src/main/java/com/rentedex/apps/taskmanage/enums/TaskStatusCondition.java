package com.rentedex.apps.taskmanage.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * The state conditions a task list is filtered by: all tasks, the unfinished or overdue ones, or one
 * state. Each condition stands for the task states (TaskStatus' keys) it takes in; an overdue task is
 * also past its planned end.
 */
public enum TaskStatusCondition {
    all(0, "taskmanage.status.all", TaskStatus.notstarted, TaskStatus.marching, TaskStatus.finished, TaskStatus.canceled),
    unfinished(7, "taskmanage.status.unfinished", TaskStatus.notstarted, TaskStatus.marching),
    notstarted(1, "taskmanage.status.notstarted", TaskStatus.notstarted),
    marching(2, "taskmanage.status.marching", TaskStatus.marching),
    overdue(6, "taskmanage.overdue.yes", TaskStatus.notstarted, TaskStatus.marching),
    finished(4, "taskmanage.status.finished", TaskStatus.finished),
    canceled(5, "taskmanage.status.canceled", TaskStatus.canceled);

    private final int key;
    private final String textKey;
    private final TaskStatus[] statuses;

    TaskStatusCondition(int key, String textKey, TaskStatus... statuses) {
        this.key = key;
        this.textKey = textKey;
        this.statuses = statuses;
    }

    public int getKey() {
        return key;
    }

    public String getText() {
        return ResourceUtil.getString(textKey);
    }

    /** The keys of the task states it takes in, comma separated (as a list's "status" parameter). */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (Integer k : getStatusEnumsKeys()) {
            value.append(value.length() == 0 ? "" : ",").append(k);
        }
        return value.toString();
    }

    /** The keys of the task states it takes in. */
    public Integer[] getStatusEnumsKeys() {
        Integer[] keys = new Integer[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
            keys[i] = statuses[i].getKey();
        }
        return keys;
    }

    /** The condition of this key, or null. */
    public static TaskStatusCondition findByKey(int key) {
        for (TaskStatusCondition e : values()) {
            if (e.key == key) {
                return e;
            }
        }
        return null;
    }
}
