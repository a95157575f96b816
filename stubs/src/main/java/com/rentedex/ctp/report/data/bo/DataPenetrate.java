// Stand-in for the host report engine's drill-down of a result cell: the page it opens and the conditions it passes.
package com.rentedex.ctp.report.data.bo;

import java.util.Map;

public class DataPenetrate {

    private String url;

    private Map<String, String> conditions;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getConditions() {
        return conditions;
    }

    public void setConditions(Map<String, String> conditions) {
        this.conditions = conditions;
    }
}
