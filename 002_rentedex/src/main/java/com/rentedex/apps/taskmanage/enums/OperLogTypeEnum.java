/*
 * Defines the fixed set of task operation-log types, each carrying a numeric key, a Chinese
 * description, a content label key, a category string, a sort position and an icon string. Several
 * constants share the same content key and category, so callers grouping or labelling log entries
 * by those fields will merge them. findLogEnumByKey turns a stored numeric key back into its
 * constant. The getters read the per-constant fields and the setters overwrite them.
 */
package com.rentedex.apps.taskmanage.enums;

import org.apache.commons.lang.ArrayUtils;

public enum OperLogTypeEnum {

    // @formatter:off
    newOper(0,"新建","taskmanage.log.record.label.newOper", "new",0, "图标1"),

    updatePlanBeginDate(1,"修改计划开始时间","taskmanage.log.record.label.updatePlanBeginDate", "updateDate",1, "图标2"),

    updatePlanEndDate(2,"修改计划结束时间","taskmanage.log.record.label.updatePlanEndDate","updateDate",2, "图标2"),


    updateRealBeginDate(3,"修改实际开始时间","taskmanage.log.record.label.updateRealBeginDate","updateDate",3, "图标2"),

    updateRealEndDate(4,"修改实际结束时间","taskmanage.log.record.label.updateRealEndDate", "updateDate",4, "图标2"),

    /**
     * The begin and end reminder entries share one content key and the "updateRemind" category, so
     * only key, description and sortId tell them apart.
     */
    updateBeginRemind(5,"修改开始前提醒","taskmanage.log.record.label.updateRemind", "updateRemind",5, "图标3"),

    updateEndRemind(6,"修改结束前提醒","taskmanage.log.record.label.updateRemind", "updateRemind",6, "图标3"),

    /**
     * Entries 7 through 15 all use the same content key, category "updateOther" and icon,
     * differing only in key, description and sortId.
     */
    updateTitle(7,"修改标题","taskmanage.log.record.label.taskContent", "updateOther",7, "图标4"),

    updateImportLevel(8,"修改重要程度","taskmanage.log.record.label.taskContent", "updateOther",8, "图标4"),

    updateDescription(9,"修改任务描述","taskmanage.log.record.label.taskContent", "updateOther",9, "图标4"),

    updateUpTask(10,"修改上级任务","taskmanage.log.record.label.taskContent", "updateOther",10, "图标4"),

    addAttas(11,"添加附件","taskmanage.log.record.label.taskContent", "updateOther",11, "图标4"),

    addRelateDoc(12,"添加关联文档","taskmanage.log.record.label.taskContent", "updateOther",12, "图标4"),

    deleteAttas(13,"删除附件","taskmanage.log.record.label.taskContent", "updateOther",13, "图标4"),

    deleteRelateDoc(14,"删除关联文档","taskmanage.log.record.label.taskContent", "updateOther",14, "图标4"),

    updateMilestone(15,"修改里程碑","taskmanage.log.record.label.taskContent", "updateOther",15,"图标4"),

    updateManager(16,"修改负责人","taskmanage.log.record.label.taskMember", "updateMember",16, "图标5"),

    updateCheck(17,"修改检查人","taskmanage.log.record.label.taskMember", "updateMember",17, "图标5"),

    updatePart(18,"修改参与人","taskmanage.log.new.label.taskMember", "updateMember",18, "图标5"),

    remindTask(19,"对任务进行了催办","taskmanage.taskhasten.log", "updateOther",19, "图标5"),

    /**
     * System-generated audit entries carry sortId -1, which places them before every other entry
     * when sorted ascending by sortId.
     */
    newTaskAutoAudit(20,"任务的审核人是创建人，自动审核通过","taskmanage.log.new.label.newTaskAutoAudit", "updateOther",-1, "图标5"),

    updateTaskAutoAudit(21,"任务的审核人是修改人，自动审核通过","taskmanage.log.new.label.updateTaskAutoAudit", "updateOther",-1, "图标5"),

    /**
     * auditTask and updateAuditor reuse sortId 19, the same value as remindTask, so a sort on
     * sortId alone leaves these three in no defined relative order.
     */
    auditTask(22,"新建任务，审核通过,意见：请按时完成","taskmanage.log.new.label.updateTaskAutoAudit", "updateOther",19, "图标5"),

    canceledTaskAutoAudit(23,"任务的审核人是取消任务的人，自动审核通过","taskmanage.log.new.label.canceledTaskAutoAudit", "updateOther",-1, "图标5"),

    finishedTaskAutoAudit(24,"任务的审核人是完成任务的人，自动审核通过","taskmanage.log.new.label.finishedTaskAutoAudit", "updateOther",-1, "图标5"),

    feedbackTaskCancelAudit(25,"任务成员汇报任务，不满足审核条件，系统自动取消审核","taskmanage.log.new.label.feedbackTaskCancelAudit", "updateOther",-1, "图标5"),

    timeoutAutoAudit(26,"超过任务审核期限，系统自动审核通过","taskmanage.log.new.label.timeoutAutoAudit", "updateOther",-1, "图标5"),

    updateAuditor(27, "修改审核人","taskmanage.log.new.label.updateAuditor", "updateAuditor",19, "图标5"),

    autoFeedbackTaskCancelAudit(28,"任务自动汇报任务，不满足审核条件，系统自动取消审核","taskmanage.log.new.label.autoFeedbackTaskCancelAudit", "updateOther",-1, "图标5"),
    ;



	//键值
	private int key;
	//日志描述（永远使用中文)
	private String description;
	//显示容器
	private String content;
	//类型
	private String category;
	//排序
	private int sortId;
	//图标
	private String icon;

	OperLogTypeEnum(int key, String description, String content, String category,int sortId,String icon){
		this.key = key;
		this.description = description;
		this.content = content;
		this.category = category;
		this.sortId = sortId;
		this.icon = icon;
	}


	/**
	 * Scans the constants in declaration order and stops at the first key match. Keys 0 to 28 are
	 * each used once, so key 22 yields auditTask, while an unknown key such as 99 yields null and
	 * callers must check for it.
	 */
	public static OperLogTypeEnum findLogEnumByKey(int key) {

		OperLogTypeEnum[] values = OperLogTypeEnum.values();
		OperLogTypeEnum result = null;
		if (ArrayUtils.isNotEmpty(values)) {
			for (int i = 0; i < values.length; i++) {
				if (values[i].getKey() == key) {
					result = values[i];
					break;
				}
			}
		}
		return result;
	}

	public int getKey() {
		return key;
	}
	/**
	 * Each enum constant is a single instance for the whole JVM, so any setter call changes that
	 * constant for every caller from then on, not just for one log record.
	 */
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

    // @formatter:on

}
