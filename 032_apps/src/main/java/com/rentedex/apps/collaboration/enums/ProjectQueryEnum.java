package com.rentedex.apps.collaboration.enums;

/**
 * 协同项目的查询
 */
public enum ProjectQueryEnum {
    /**
     * Renaming a constant changes its name(), so any string key built from it changes too.
     */
    projectId,
    phaseId,
    title,// 标题
    author,// 发起人
    newDate,// 发起日期
    beginTime,// 开始时间
    endTime// 结束时间
}
