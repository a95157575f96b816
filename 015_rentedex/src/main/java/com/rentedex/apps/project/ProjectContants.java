/*
 * Holds project constants: a marker for a current phase not yet started, two phase auto start/end
 * flags, and two string keys.
 */
package com.rentedex.apps.project;

public final class ProjectContants {

    public static final long CURRENT_PHASE_NULL = 1L;//当前阶段未开始

    public static final int PROJECT_PHASE_NO_CHANGE = 0;//阶段不自动开始、结束
    public static final int PROJECT_PHASE_AUTO_CHANGE = 1;//阶段自动开始、结束

    public static final String PROJECT_VIEW_TYPE = "PROJECT_VIEW_TYPE";
    public static final String PROJECT_SECTION_ETAG = "PROJECT_SECTION_ETAG";

}
