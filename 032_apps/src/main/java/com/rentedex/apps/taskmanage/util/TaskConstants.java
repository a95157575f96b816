package com.rentedex.apps.taskmanage.util;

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
}
