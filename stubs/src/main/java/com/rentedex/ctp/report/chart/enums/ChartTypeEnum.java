// SHELL
package com.rentedex.ctp.report.chart.enums;

public enum ChartTypeEnum {
}
