/*
 * Lists the task status categories used to build report query parameters. The manager joins
 * constant names with commas into the taskStatus and sumColumn parameters. Each constant holds an
 * int key and an i18n resource key in value, which getText resolves. findByName maps a constant
 * name back to its constant.
 */
package com.rentedex.apps.taskmanage.report.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

import org.apache.commons.lang3.ArrayUtils;

public enum TaskReportStatusEnums {
    
    unfinished(0, "taskmanage.status.unfinished"),
    overdue(1, "taskmanage.overdue.yes"),
    finished(2, "taskmanage.status.finished"),
    canceled(3, "taskmanage.status.canceled"),
    todayunfinished(4, "taskmanage.status.todayunfinished"),
    unstarted(5, "taskmanage.status.notstarted"),
    marching(6, "taskmanage.status.marching");

    /**
     * key and value are package-private and not final, so code in this package can change them.
     */
    int key;

    String value;

    private TaskReportStatusEnums(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
    
    public String getText() {
    	return ResourceUtil.getString(value);
    }
    /**
     * 根据名称获取枚举类型
     * @param name
     * @return
     */
    public static TaskReportStatusEnums findByName(String name){
        // Matches on the exact, case-sensitive constant name. It returns null for null or unknown
        // names, whereas valueOf would throw.
        TaskReportStatusEnums[] enums = TaskReportStatusEnums.values();
        TaskReportStatusEnums taskReportEnum = null;
        if(ArrayUtils.isNotEmpty(enums)){
            for(TaskReportStatusEnums reportEnum : enums){
                if(reportEnum.name().equals(name)){
                    taskReportEnum = reportEnum;
                    break;
                }
            }
        }
        return taskReportEnum;
    }
}
