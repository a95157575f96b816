/*
 * Pairs the project import and export log events with integer codes, and resolves a code back to
 * its constant.
 */
package com.rentedex.apps.project.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 项目管理日志枚举
 *
 */
public enum ProjectAppLogEnums {
	project_import(654),
	project_export(655);

    private int key;

    ProjectAppLogEnums(int key) {
        this.key = key;
    }

    public int key() {
        return key;
    }

    public static ProjectAppLogEnums valueOf(int key) {
    	ProjectAppLogEnums[] appLogs = ProjectAppLogEnums.values();
        for (ProjectAppLogEnums applog : appLogs) {
            if (applog.key() == key) {
                return applog;
            }
        }
        // No constant matched, so for key 656 the message is the localized text followed by
        // [Key=656]!.
        throw new IllegalArgumentException(ResourceUtil.getString("project.message.exception.IllegalType")+"[Key=" + key + "]!");
    }
}
