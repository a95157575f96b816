// Stand-in for the host platform's report right as a page shows it.
package com.rentedex.ctp.report.auth.vo;

public class ReportAuthBean {
}
