// Stand-in for the host platform's portal template of the template-flow overview: whether there is data, and each
// figure with its label and its change from the period before.
package com.rentedex.ctp.portal.section.templete;

import java.util.Map;

public class BfaOverviewSectionTemplete extends BaseSectionTemplete {

    private boolean sucess;
    private Map<String, Object> data;

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
