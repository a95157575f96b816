// Stand-in for the host platform's portal template: the reports of a member, on the mobile app.
package com.rentedex.ctp.portal.section.templete;

import java.util.List;
import java.util.Map;

public class MyVReportM3Templete extends BaseSectionTemplete {

    private List<Map<String, Object>> data;

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }
}
