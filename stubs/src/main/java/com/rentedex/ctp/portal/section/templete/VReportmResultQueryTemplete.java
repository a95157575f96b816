// Stand-in for the host platform's portal template: the rows of a query report, on the mobile app.
package com.rentedex.ctp.portal.section.templete;

public class VReportmResultQueryTemplete extends VReportResultQueryTemplete {

}
