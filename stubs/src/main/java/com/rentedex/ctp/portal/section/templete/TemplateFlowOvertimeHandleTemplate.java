// Stand-in for the host platform's portal template that draws the overdue handling of template flows by month (JSON).
package com.rentedex.ctp.portal.section.templete;

public class TemplateFlowOvertimeHandleTemplate extends BaseSectionTemplete {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
