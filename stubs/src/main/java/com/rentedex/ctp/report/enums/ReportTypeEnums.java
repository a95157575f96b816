// SHELL
package com.rentedex.ctp.report.enums;

public enum ReportTypeEnums {
}
