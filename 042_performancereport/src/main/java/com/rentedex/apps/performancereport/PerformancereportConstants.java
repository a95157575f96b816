package com.rentedex.apps.performancereport;

/**
 * 常量类，里面放一些报表常量
 */
public final class PerformancereportConstants {

    /**在线分析应用reportId*/
    public static final Long onlineAnalysisReport            = Long.valueOf("3953671246348829700");

    /**在线分析趋势图reportId*/
    public static final Long onlineTrendReport               = Long.valueOf("3569160983850797390");

    /**协同占用存储空间reportId*/
    public static final Long storageReportReport             = Long.valueOf("-914397298665307869");

    /**在线办公：表单/流程数据统计.*/
    public static final Long onlineWorkReport = Long.valueOf("1024992466047550297");
}
