// Stand-in for the host platform's portal template of the template flows' ranking: the table's heads and rows, the
// period it covers and which columns hold the sort key and the change from the month before.
package com.rentedex.ctp.portal.section.templete;

import java.util.List;
import java.util.Map;

public class WfRankSectionTemplete extends BaseSectionTemplete {

    private String height;
    private List<Map<String, Object>> thead;
    private List<Map<String, Object>> tbody;
    private String scopeTipDate;
    private String orderKey;
    private String memKey;

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public List<Map<String, Object>> getThead() {
        return thead;
    }

    public void setThead(List<Map<String, Object>> thead) {
        this.thead = thead;
    }

    public List<Map<String, Object>> getTbody() {
        return tbody;
    }

    public void setTbody(List<Map<String, Object>> tbody) {
        this.tbody = tbody;
    }

    public String getScopeTipDate() {
        return scopeTipDate;
    }

    public void setScopeTipDate(String scopeTipDate) {
        this.scopeTipDate = scopeTipDate;
    }

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public String getMemKey() {
        return memKey;
    }

    public void setMemKey(String memKey) {
        this.memKey = memKey;
    }
}
