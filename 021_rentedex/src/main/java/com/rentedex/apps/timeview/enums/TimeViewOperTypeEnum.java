/*
 * Enumerates time-view operation types by application group: calendar events, tasks, plans and
 * meetings. Each constant carries a numeric key, a display label and a text identical to its own
 * name. Keys are two-digit codes: the tens digit is the group (1 event, 2 task, 3 plan, 4 meeting)
 * and the units digit is the operation within it. For example, task_finish is 23, group 2 and
 * third operation.
 */
package com.rentedex.apps.timeview.enums;

public enum TimeViewOperTypeEnum {
    /**calEvent**/
    calEvent_add(11, "事件新增", "calEvent_add"),
    calEvent_update(12, "事件修改", "calEvent_update"),
    calEvent_delete(13, "事件删除", "calEvent_delete"),

    /**taskManage**/
    task_add(21, "任务新增", "task_add"),
    task_update(22, "任务修改", "task_update"),
    task_finish(23, "任务完成", "task_finish"),
    task_delete(24, "任务删除", "task_delete"),

    /**plan**/
    plan_add(31, "计划新增", "plan_add"),
    plan_update(32, "计划修改", "plan_update"),
    plan_summary(33, "计划总结", "plan_summary"),
    plan_delete(34, "计划删除", "plan_delete"),

    /**meeting**/
    meeting_send(41, "会议发布", "meeting_send"),
    meeting_update(42,"会议修改", "meeting_update"),
    meeting_finish(43, "会议结束", "meeting_finish"),
    meeting_delete(44, "会议删除", "meeting_delete"),
    meeting_reply(45, "会议回执", "meeting_reply"),
    meeting_invite(46, "会议邀请", "meeting_invite");

    /**
     * Key, label and name text, all set once by the constructor for each constant.
     */
    private int key;
    private String value;
    private String text;

    private TimeViewOperTypeEnum(int key, String value, String text){
        this.key = key;
        this.value = value;
        this.text = text;
    }

    public int getKey() {
        return key;
    }

    /**
     * Enum constants are single JVM-wide instances, so this and the other setters change the
     * values seen by every user of the constant.
     */
    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
