package com.rentedex.apps.performanceReport.manager;

/**
 * 流程分析的授权：绩效报表中谁可以分析哪些模板（本应用中未调用其成员）。
 */
public interface WorkFlowAnalysisAclManager {
}
