// Stand-in for the host platform's portal template of the members' efficiency fluctuation: the conditions (month,
// organisation) its page loads the figures with.
package com.rentedex.ctp.portal.section.templete;

import java.util.Map;

public class MemberFlucSectionTemplete extends BaseSectionTemplete {

    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
