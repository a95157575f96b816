// Stand-in for the host platform's portal section template of the report of the tasks of a project's members: the report's data as the page
// draws it, and the more button to the full report.
package com.rentedex.ctp.portal.section.templete;

import java.util.Map;

public class ProjectMemberTaskTemplate extends com.rentedex.ctp.portal.section.bridge.GenericIframeSection.IframeTemplete {

    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
