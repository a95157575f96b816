// Stand-in for the host platform's portal template: the rows of a query report.
package com.rentedex.ctp.portal.section.templete;

public class VReportResultQueryTemplete extends VReportResultTemplete {

}
