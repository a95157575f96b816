// Stand-in for the host platform's WorkflowSuperNodeApi.
package com.rentedex.ctp.workflow.supernode.manager;

public interface WorkflowSuperNodeApi {

    /** Tells the engine how a waiting super node (by its token) ends: go on, go back or wait for a person. */
    void operateWorkflowEngine(String token, Integer returnCode, String nextActivityId, Long memberId, String memberName, String returnMsg);
}
