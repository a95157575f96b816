package com.rentedex.apps.taskmanage.util;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.thoughtworks.xstream.XStream;

/**
 *
 * 任务常量定义
 *
 */
public abstract class TaskConstants {

    /**
     * 阶段-全部
     */
    @Deprecated
    public static final long PROJECT_PHASE_ALL = 1;


    /**
     * 阶段-无阶段
     */
    @Deprecated
    public static final long PROJECT_NONE = -1;

    /**
     * 权限枚举类
     */
    public enum TaskAclEnum {
        /**
         * The declaration order sets each constant's ordinal. Appending new constants keeps the
         * existing ordinals unchanged.
         */
        Add,//新增
        Decompose,//分解
        Edit,//编辑
        Delete,//删除
        View,//查看
        Reply,//评论(回复功能)
        Feedback,//反馈
        TreeTaskDetails;//树状表格任务详情的权限控制
    }

    /** Key of the row that sums the members' statistics. */
    public static final Long STATISTIC_SUM_MEMBERS = -1L;

    /** The Excel template that task imports start from. */
    public static final String xlsTplPath = SystemEnvironment.getApplicationFolder()
            + "/apps_res/taskmanage/template/tasktemplate.xls";

    /** Writes query models into the debug log. */
    public static final XStream xStream4Debug = new XStream();

    /** The lists of tasks (015's screens). */
    public enum ListType {
        Personal, Sent, TellMe, Manage, Parent, ParentTellMe, All, Department, ProjectAll, ProjectMember,
        Statistic, UnfinishStatistic, OverdueStatistic;

        /** The list of this name; Personal where the name is none of them. */
        public static ListType parseName(String name) {
            for (ListType t : values()) {
                if (t.name().equalsIgnoreCase(name)) {
                    return t;
                }
            }
            return Personal;
        }
    }

    /** The lists of tasks. */
    public enum TaskListType {
        Personal, Sent, TellMe, Manage, ProjectTask, MeetingTask, TaskAudit
    }

    /** The states a task's statistics count, by task_info.status. */
    public enum TaskStatus {
        NotStarted(1), Marching(2), Delayed(3), Finished(4), Canceled(5);

        private final int key;

        TaskStatus(int key) {
            this.key = key;
        }

        public int key() {
            return key;
        }

        public static TaskStatus valueOf(int key) {
            for (TaskStatus s : values()) {
                if (s.key == key) {
                    return s;
                }
            }
            return null;
        }
    }

    /** The periods task statistics are counted by. */
    public enum StatisticPeriod {
        Week, Month, Quarter, Year
    }

    /** The roles a member holds in a task (task_role.role_type). */
    public enum TaskRoleType {
        Creator(0, "taskmanage.roletype.creator"),
        Manager(1, "taskmanage.roletype.manager"),
        Participator(2, "taskmanage.roletype.participator"),
        inspector(3, "taskmanage.roletype.inspector"),
        auditor(4, "taskmanage.auditor");

        private final int key;
        private final String textKey;

        TaskRoleType(int key, String textKey) {
            this.key = key;
            this.textKey = textKey;
        }

        public int key() {
            return key;
        }

        public String getText() {
            return ResourceUtil.getString(textKey);
        }

        public static TaskRoleType valueOf(int key) {
            for (TaskRoleType t : values()) {
                if (t.key == key) {
                    return t;
                }
            }
            return null;
        }

        /** The keys of all roles. */
        public static Integer[] findAll() {
            Integer[] keys = new Integer[values().length];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = values()[i].key;
            }
            return keys;
        }
    }

    /** What a task waits for its auditor's decision on (task_info.audit_type; the key is the ordinal). */
    public enum TaskAuditType {
        CreateTask(0, "taskmanage.audittype.create"),
        UpdateTask(1, "taskmanage.audittype.update"),
        FinishTask(2, "taskmanage.audittype.finish"),
        CancelTask(3, "taskmanage.audittype.cancel");

        private final int key;
        private final String textKey;

        TaskAuditType(int key, String textKey) {
            this.key = key;
            this.textKey = textKey;
        }

        public int getKey() {
            return key;
        }

        public String getText() {
            return ResourceUtil.getString(textKey);
        }

        public static TaskAuditType getValueByKey(int key) {
            for (TaskAuditType t : values()) {
                if (t.key == key) {
                    return t;
                }
            }
            return null;
        }
    }

    /** The rights of a role on a task; the index is the flag's place in a role value ("100100"). */
    public enum TaskAuthEnums {
        View(0), Update(1), Delete(2), Feedback(3), Hasten(4), Decompose(5);

        private final int index;

        TaskAuthEnums(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
