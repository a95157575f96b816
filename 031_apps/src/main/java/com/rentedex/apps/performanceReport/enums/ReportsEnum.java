package com.rentedex.apps.performanceReport.enums;

/**
 * The performance reports: each is a report definition whose id is the key. getTypeStr is the
 * definition's name (the resource key under "performanceReport.").
 */
public enum ReportsEnum {
    OnlineStatistics(3953671246348829700L, "在线人数统计"),
    StorageSpaceStatistics(-914397298665307869L, "协同占用存储空间统计"),
    OnlineTimeStatistics(3569160983850797391L, "在线时长统计"),
    OnlineMonthStatistics(3569160983850797392L, "在线月统计"),
    EventStatistics(-7071370543406594001L, "事项统计"),
    EventStatisticsGroup(-7071370543406594002L, "事项统计分组"),
    WorkDailyStatistics(-7071370543406594003L, "事务活动统计"),
    PlanReturnStatistics(-7071370543406594004L, "计划回复统计"),
    PlanReturnStatisticsGroup(-7071370543406594005L, "计划回复统计分组"),
    FlowOverTimeStatistics(-7071370543406594006L, "流程超期统计"),
    FlowSentAndCompletedStatistics(-7071370543406594007L, "流程发起与办结统计"),
    FlowSentAndCompletedStatisticsForm(-7071370543406594008L, "表单流程发起与办结统计"),
    EfficiencyAnalysis(-7071370543406594009L, "效率分析"),
    ComprehensiveAnalysis(-7071370543406594010L, "综合分析"),
    ProcessPerformanceAnalysis(-7071370543406594011L, "流程绩效统计分析"),
    NodeAnalysis(-7071370543406594012L, "流程节点统计分析"),
    ImprovementAnalysis(-7071370543406594013L, "改进分析"),
    OverTimeAnalysis(-7071370543406594014L, "流程超期统计分析"),
    KnowledgeActivityStatistics(-7071370543406594015L, "知识活跃统计"),
    KnowledgeIncreaseStatistics(-7071370543406594016L, "知识增长统计"),
    KnowledgeScoreStatistics(-7071370543406594017L, "知识积分统计"),
    MeetingJoinStatistics(-7071370543406594018L, "会议参与统计"),
    MeetingJoinRoleStatistics(-7071370543406594019L, "会议角色统计"),
    ProjectScheduleStatistics(-7071370543406594020L, "项目进度统计"),
    RelevanceProjectStatistics(-7071370543406594021L, "关联项目统计"),
    TaskBurndownStatistics(-7071370543406594022L, "任务燃尽统计");

    private final Long key;
    private final String typeStr;

    ReportsEnum(long key, String typeStr) {
        this.key = key;
        this.typeStr = typeStr;
    }

    public Long getKey() {
        return key;
    }

    public String getTypeStr() {
        return typeStr;
    }
}
