// Stand-in for the workflow engine's extension service of the apps: whether an affair may go back to a node it names.
// The engine's rules are not here: going back to a node of the process is allowed.
package com.rentedex.ctp.workflow.wapi;

import com.rentedex.ctp.common.bo.Result;

public class WorkFlowAppExtendManager {

    public Result canSpecifyBack(String processId, String nodeId, String nodeName, boolean withSubmit) {
        Result result = new Result();
        result.setSuccess(processId != null && nodeId != null);
        result.setMsg(result.isSuccess() ? "" : "no node to go back to");
        return result;
    }
}
