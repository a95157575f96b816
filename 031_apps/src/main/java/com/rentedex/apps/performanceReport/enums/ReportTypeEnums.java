package com.rentedex.apps.performanceReport.enums;

/**
 * The categories of the performance reports' tree: the first category (PerformanceReport), its
 * second-level groups and third-level groups. getText is the resource key under
 * "performanceReport.".
 */
public enum ReportTypeEnums {
    PerformanceReport(21, "绩效报表"),
    ProcessPerformance(31, "过程绩效"),
    ResultPerformance(32, "结果绩效"),
    FlowsPerformance(311, "流程绩效"),
    MeetingManage(312, "会议管理"),
    KnowledgeCommunity(313, "知识社区"),
    BehaviorCharacteristics(314, "行为特征"),
    ResultManage(321, "成果管理");

    private final int key;
    private final String text;

    ReportTypeEnums(int key, String text) {
        this.key = key;
        this.text = text;
    }

    public int getKey() {
        return key;
    }

    public String getText() {
        return text;
    }
}
