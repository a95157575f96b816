package com.rentedex.apps.performanceReport.vo;

/**
 * 图表定制信息：各种图表的定制信息（如横向柱状图 BarHChartInfo）由它派生。
 */
public class ChartInfo {
}
