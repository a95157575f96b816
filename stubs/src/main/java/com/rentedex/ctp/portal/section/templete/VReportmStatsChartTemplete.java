// Stand-in for the host platform's portal template: the chart of a statistics report, on the mobile app.
package com.rentedex.ctp.portal.section.templete;

public class VReportmStatsChartTemplete extends VReportStatsChartTemplete {

}
