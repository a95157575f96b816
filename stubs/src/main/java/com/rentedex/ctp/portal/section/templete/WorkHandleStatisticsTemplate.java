// Stand-in for the host platform's portal template that draws the member's and the department's work counts (JSON).
package com.rentedex.ctp.portal.section.templete;

public class WorkHandleStatisticsTemplate extends BaseSectionTemplete {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
