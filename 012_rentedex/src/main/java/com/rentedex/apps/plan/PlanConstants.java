/*
 * Two string constants, each equal to its own name, marking changed plan events.
 */
package com.rentedex.apps.plan;

public class PlanConstants {

    /**
     * 日程事件发生改变
     */
    public static final String PLAN_CHANGE_ETAG = "PLAN_CHANGE_ETAG";
    /**
     * 他人日程事件发生改变
     */
    public static final String OTHERPLAN_CHANGE_ETAG = "OTHERPLAN_CHANGE_ETAG";
}
