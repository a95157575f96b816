// Stand-in for the host platform's result of a workflow action asked for over REST: whether it was done, why not,
// and the data it gives back.
package com.rentedex.ctp.rest.resources;

import java.util.HashMap;
import java.util.Map;

public class RentedexBPMHandResult {

    private boolean handResult;
    private String errorMsg;
    private Map<String, Object> datas = new HashMap<String, Object>();

    public boolean isHandResult() {
        return handResult;
    }

    public void setHandResult(boolean handResult) {
        this.handResult = handResult;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Map<String, Object> getDatas() {
        return datas;
    }
}
