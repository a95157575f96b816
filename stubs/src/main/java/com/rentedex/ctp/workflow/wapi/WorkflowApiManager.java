// Stand-in for the host platform's workflow engine interface.
package com.rentedex.ctp.workflow.wapi;

public class WorkflowApiManager {
}
