// Stand-in for the host platform's WorkflowSuperNodeApi: the engine is not here, so the decision on a waiting super
// node is only logged.
package com.rentedex.ctp.workflow.supernode.manager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkflowSuperNodeApiImpl implements WorkflowSuperNodeApi {

    private static final Log LOG = LogFactory.getLog(WorkflowSuperNodeApiImpl.class);

    @Override
    public void operateWorkflowEngine(String token, Integer returnCode, String nextActivityId, Long memberId, String memberName, String returnMsg) {
        LOG.info("super node " + token + " ends with " + returnCode + (memberName == null ? "" : " for " + memberName) + ": " + returnMsg);
    }
}
