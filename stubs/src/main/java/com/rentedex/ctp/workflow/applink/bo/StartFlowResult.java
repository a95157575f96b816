// Stand-in for the host workflow's answer to starting an app-link approval flow.
package com.rentedex.ctp.workflow.applink.bo;

import java.util.Map;

public class StartFlowResult {

    private final boolean success;
    private final String msg;
    private final Map<String, Object> openPageParams;

    public StartFlowResult(boolean success, String msg, Map<String, Object> openPageParams) {
        this.success = success;
        this.msg = msg;
        this.openPageParams = openPageParams;
    }

    public boolean isSuccess() { return success; }
    public String getMsg() { return msg; }
    /** What the page that opens the started flow needs. */
    public Map<String, Object> getOpenPageParams() { return openPageParams; }
}
