package com.rentedex.apps.xiaoz.message.vo;

import java.util.Map;

/**
 * A data report message: its text, the page that shows the chart and the parameters that open it.
 */
public class ChartMessageVo extends MessageBaseVo {
    private String content;
    private String loadUrl;
    private Map<String, Object> gotoParams;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public Map<String, Object> getGotoParams() {
        return gotoParams;
    }

    public void setGotoParams(Map<String, Object> gotoParams) {
        this.gotoParams = gotoParams;
    }
}
