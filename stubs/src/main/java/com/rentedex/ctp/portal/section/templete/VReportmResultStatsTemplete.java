// Stand-in for the host platform's portal template: the table of a statistics report, on the mobile app.
package com.rentedex.ctp.portal.section.templete;

public class VReportmResultStatsTemplete extends VReportResultStatsTemplete {

}
