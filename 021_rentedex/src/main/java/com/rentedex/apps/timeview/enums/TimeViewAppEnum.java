package com.rentedex.apps.timeview.enums;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间安排中的应用，key 为应用分类（ApplicationCategoryEnum）的 key。前四个存在时间视图中，
 * 协同和公文是带处理期限的待办，查询时从各自的应用取。
 */
public enum TimeViewAppEnum {
    calEvent(ApplicationCategoryEnum.calendar, "calendar.arrangeTime.event"),
    meeting(ApplicationCategoryEnum.meeting, "calendar.arrangeTime.meeting"),
    task(ApplicationCategoryEnum.taskManage, "calendar.arrangeTime.task"),
    plan(ApplicationCategoryEnum.plan, "calendar.arrangeTime.plan"),
    collaboration(ApplicationCategoryEnum.collaboration, "calendar.arrangeTime.collaboration"),
    edoc(ApplicationCategoryEnum.edoc, "calendar.arrangeTime.edoc");

    private ApplicationCategoryEnum category;
    private String text;

    TimeViewAppEnum(ApplicationCategoryEnum category, String text) {
        this.category = category;
        this.text = text;
    }

    public int getKey() {
        return category.getKey();
    }

    public ApplicationCategoryEnum getCategory() {
        return category;
    }

    public String getText() {
        return ResourceUtil.getString(text);
    }

    /**
     * 应用分类的 key 对应的应用，不在时间安排中的返回 null
     */
    public static ApplicationCategoryEnum findByKey(int key) {
        for (TimeViewAppEnum e : values()) {
            if (e.getKey() == key) {
                return e.category;
            }
        }
        return null;
    }

    /**
     * 一组应用分类的 key 对应的应用，略过不在时间安排中的 key
     */
    public static List<ApplicationCategoryEnum> find(List<Integer> keys) {
        List<ApplicationCategoryEnum> apps = new ArrayList<ApplicationCategoryEnum>();
        for (Integer key : keys) {
            ApplicationCategoryEnum app = key == null ? null : findByKey(key);
            if (app != null) {
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * 全部应用：withPending 为 true 时含协同和公文的待办，否则只有时间视图中的四个应用
     */
    public static List<ApplicationCategoryEnum> findAll(boolean withPending) {
        List<ApplicationCategoryEnum> apps = new ArrayList<ApplicationCategoryEnum>();
        for (TimeViewAppEnum e : values()) {
            if (withPending || (e != collaboration && e != edoc)) {
                apps.add(e.category);
            }
        }
        return apps;
    }

    /**
     * 应用分类名（ApplicationCategoryEnum 的 name）对应的显示名，不在时间安排中的返回该名字本身
     */
    public static String typeName(String appCategory) {
        for (TimeViewAppEnum e : values()) {
            if (e.category.name().equals(appCategory)) {
                return e.getText();
            }
        }
        return appCategory;
    }
}
