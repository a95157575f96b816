// Stand-in for the host platform's portal template of the departments' efficiency: whether there is a report, and
// its figures.
package com.rentedex.ctp.portal.section.templete;

import java.util.Map;

public class DepartmentEffsectionTemplete extends BaseSectionTemplete {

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
