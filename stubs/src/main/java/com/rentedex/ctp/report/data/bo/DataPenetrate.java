// Stand-in for the host report engine's drill-down of a result cell: its column, the page it opens and the conditions it passes.
package com.rentedex.ctp.report.data.bo;

import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.Map;

public class DataPenetrate {

    private String url;

    private Map<String, String> conditions = new HashMap<String, String>();

    private String title;

    private String urlWithConditionsStr;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrlWithConditionsStr() {
        return urlWithConditionsStr;
    }

    public void setUrlWithConditionsStr(String urlWithConditionsStr) {
        this.urlWithConditionsStr = urlWithConditionsStr;
    }

    /** The conditions as one JSON object. */
    public String getConditionsJSONStr() {
        return JSONUtil.toJSONString(conditions);
    }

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
