// Stand-in for the host platform's members a workflow node matched.
package com.rentedex.ctp.workflow.wapi;

public class WorkflowNodeUsersMatchResult {
}
