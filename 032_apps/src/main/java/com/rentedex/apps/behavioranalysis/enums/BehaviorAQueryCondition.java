/*
 * Names the condition keys used to query people on the behavior analysis page.
 */
package com.rentedex.apps.behavioranalysis.enums;

/**
 * 行为分析页面查询人员的条件参数
 */
public enum BehaviorAQueryCondition {
    orgId,
    departmentId,
    accountId,
    paths,
    path,
    orgType,
    year,
    month,
    totalScore
}
