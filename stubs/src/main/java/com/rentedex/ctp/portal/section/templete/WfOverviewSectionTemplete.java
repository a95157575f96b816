// Stand-in for the host platform's portal template of the flows' overview: each figure with its label and unit, the
// period it covers and the date it runs to.
package com.rentedex.ctp.portal.section.templete;

import java.util.Map;

public class WfOverviewSectionTemplete extends BaseSectionTemplete {

    private String height;
    private String scopeTipDate;
    private String endTipDate;
    private Map<String, Object> data;

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getScopeTipDate() {
        return scopeTipDate;
    }

    public void setScopeTipDate(String scopeTipDate) {
        this.scopeTipDate = scopeTipDate;
    }

    public String getEndTipDate() {
        return endTipDate;
    }

    public void setEndTipDate(String endTipDate) {
        this.endTipDate = endTipDate;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
