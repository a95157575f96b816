/*
 * Lists seven report status categories, each with an int key from 0 to 6 and a message key.
 * findByName matches a string against a constant's Java name, and getText passes the stored
 * message key to ResourceUtil.getString. The int keys are separate from the status codes used in
 * TaskReportEnum's drill-down URLs.
 */
package com.rentedex.apps.taskmanage.report.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import org.apache.commons.lang.ArrayUtils;

/**
 * 报表相关状态
 */
public enum TaskReportStatusEnums {

    unfinished(0, "taskmanage.status.unfinished"),
    overdue(1, "taskmanage.overdue.yes"),
    finished(2, "taskmanage.status.finished"),
    canceled(3, "taskmanage.status.canceled"),
    todayunfinished(4, "taskmanage.status.todayunfinished"),
    unstarted(5, "taskmanage.status.notstarted"),
    marching(6, "taskmanage.status.marching");

    private int key;
    private String value;

    private TaskReportStatusEnums(int key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Exact, case-sensitive match on name(), so "overdue" resolves but "OVERDUE" or "sum" returns
     * null; a null argument also returns null, since equals(null) is false.
     */
    public static TaskReportStatusEnums findByName(String name) {
        TaskReportStatusEnums[] enums = values();
        TaskReportStatusEnums taskReportEnum = null;
        if (ArrayUtils.isNotEmpty(enums)) {
            TaskReportStatusEnums[] statuses = enums;
            int length = enums.length;

            for(int i = 0; i < length; ++i) {
                TaskReportStatusEnums reportEnum = statuses[i];
                if (reportEnum.name().equals(name)) {
                    taskReportEnum = reportEnum;
                    break;
                }
            }
        }

        return taskReportEnum;
    }

    public int getKey() {
        return this.key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Reads value at call time, so a setValue call changes the key looked up for every later
     * caller.
     */
    public String getText() {
        return ResourceUtil.getString(value);
    }

    public void setValue(String value) {
        this.value = value;
    }
}
