// SHELL
package com.rentedex.ctp.report.design.po;

public class ReportCfg {
}
