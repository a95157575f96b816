// Stand-in for the host platform's WorkflowSuperNodeApi.
package com.rentedex.ctp.workflow.supernode.manager;

public interface WorkflowSuperNodeApi {
}
