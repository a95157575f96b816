/*
 * Lists the ten event areas of the collaboration cube, each holding an int key, a Chinese label in
 * value and a short code in text. Keys run from 1 to 10 in declaration order, so for each constant
 * key equals ordinal() + 1.
 */
package com.rentedex.apps.colCube.enums;

//  * 协同立方事件类型枚举
public enum EventTypeEnum {

    col(1, "协同", "coll"), edoc(2, "公文", "office"), 
    plan(3, "计划", "plan"),
    meeting(4, "会议", "meeting"), task(5, "任务",
                                      "task"), knowledge(6, "知识社区",
                                                       "doc"), culture(7, "文化建设",
                                                                     "pubInform"), event (
                                                                   8, "日程事件", "event"),
    agent(9, "代理", "agent"), project(10, "项目", "project");

    EventTypeEnum(int key, String value, String text) {
        this.key = key;
        this.value = value;
        this.text = text;
    }

    private String text;
    private int key;
    private String value;

    public String getText() {
        return text;
    }

    /**
     * Each setter changes the single shared enum constant, so every caller in the JVM sees the
     * change. setText stores its argument in text.
     */
    public void setText(String name) {
        this.text = name;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int index) {
        this.key = index;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
