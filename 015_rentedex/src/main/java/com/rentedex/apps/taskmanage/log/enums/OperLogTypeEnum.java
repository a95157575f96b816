/*
 * Lists every kind of task change that can be logged. Each kind carries a numeric key, a readable
 * description, an i18n message key used as the displayed text, a category string, a sort number
 * and an icon label. For every constant the sort number equals the key, so a stored log's sortId
 * can be turned back into its type through findLogEnumByKey. The manager treats sortIds 1 to 6
 * (date and reminder changes) specially when it groups display rows.
 */
package com.rentedex.apps.taskmanage.log.enums;

import org.apache.commons.lang.ArrayUtils;

/**
 * 操作日志的记录类型，新建、修改（时间、标题、补充说明、检查人、参与人）
 */
public enum OperLogTypeEnum {
    // 操作类型编号、操作类型描述、日志显示内容、日志分类、排序号、图标
    newOper(0, "新建", "taskmanage.log.record.label.newOper", "new", 0, "图标1"),
    /**
     * Keys 1 to 4 are the date changes. The manager records before and after values for these, and
     * they are the types LogUtils.checkDateUpdate is consulted about.
     */
    updatePlanBeginDate(1, "修改计划开始时间", "taskmanage.log.record.label.updatePlanBeginDate",
            "updateDate", 1, "图标2"),
    updatePlanEndDate(2, "修改计划结束时间", "taskmanage.log.record.label.updatePlanEndDate",
            "updateDate", 2, "图标2"),
    updateRealBeginDate(3, "修改实际开始时间", "taskmanage.log.record.label.updateRealBeginDate",
            "updateDate", 3, "图标2"),
    updateRealEndDate(4, "修改实际结束时间", "taskmanage.log.record.label.updateRealEndDate",
            "updateDate", 4, "图标2"),

    /**
     * Both reminder types share one message key, so the begin and end reminder entries show the
     * same text. For that reason the manager hides an end-reminder record that directly follows a
     * begin-reminder record.
     */
    updateBeginRemind(5, "修改开始前提醒", "taskmanage.log.record.label.updateRemind",
            "updateRemind", 5, "图标3"),
    updateEndRemind(6, "修改结束前提醒", "taskmanage.log.record.label.updateRemind",
            "updateRemind", 6, "图标3"),

    /**
     * Keys 7 to 15 all show the same generic content message. Only their description and key tell
     * them apart.
     */
    updateTitle(7, "修改标题", "taskmanage.log.record.label.taskContent",
            "updateOther", 7, "图标4"),
    updateImportLevel(8, "修改重要程度", "taskmanage.log.record.label.taskContent",
            "updateOther", 8, "图标4"),
    updateDescription(9, "修改任务描述", "taskmanage.log.record.label.taskContent",
            "updateOther",9,"图标4"),
    updateUpTask(10, "修改上级任务", "taskmanage.log.record.label.taskContent",
            "updateOther",10,"图标4"),
    addAttas(11, "添加附件", "taskmanage.log.record.label.taskContent",
            "updateOther",11,"图标4"),
    addRelateDoc(12, "添加关联文档", "taskmanage.log.record.label.taskContent",
            "updateOther",12,"图标4"),
    deleteAttas(13, "删除附件", "taskmanage.log.record.label.taskContent",
            "updateOther",13,"图标4"),
    deleteRelateDoc(14, "删除关联文档", "taskmanage.log.record.label.taskContent",
            "updateOther",14,"图标4"),
    updateMilestone(15, "修改里程碑", "taskmanage.log.record.label.taskContent",
            "updateOther",15,"图标4"),
    // 成员修改
    updateManager(16, "修改负责人", "taskmanage.log.record.label.taskMember",
            "updateMember", 16, "图标5"),
    /**
     * Unlike the other member changes, updatePart uses a message key from the taskmanage.log.new
     * namespace.
     */
    updateCheck(17, "修改检查人", "taskmanage.log.record.label.taskMember",
            "updateMember", 17, "图标5"),
    //修改参与人：引用"taskmanage.log.new.label.taskMember"
    updatePart(18, "修改参与人", "taskmanage.log.new.label.taskMember",
            "updateMember", 18, "图标5");
    /**
     * The numeric type code stored with each log and matched by findLogEnumByKey.
     */
    private int key;
    private String description;
    /**
     * This is a resource key, not literal text. The manager resolves it through
     * ResourceUtil.getString, or passes it to LogUtils.formateUpdateDate for date changes.
     */
    private String content;
    private String category;
    /**
     * This is the same value as key for every constant. The manager reads a record's sortId and
     * looks it up as a key.
     */
    private int sortId;
    private String icon;

    OperLogTypeEnum(int key, String description, String content, String category, int sortId, String icon) {
        this.key = key;
        this.description = description;
        this.content = content;
        this.category = category;
        this.sortId = sortId;
        this.icon = icon;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose key matches. It
     * returns null when none does. For example, 6 yields updateEndRemind and 19 yields null.
     */
    public static OperLogTypeEnum findLogEnumByKey(int key) {
        OperLogTypeEnum[] typeEnums = OperLogTypeEnum.values();
        OperLogTypeEnum todoEnum = null;
        if (ArrayUtils.isNotEmpty(typeEnums)) {
            for (int i = 0; i < typeEnums.length; i++) {
                if (typeEnums[i].getKey() == key) {
                    todoEnum = typeEnums[i];
                    break;
                }
            }
        }
        return todoEnum;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
}
