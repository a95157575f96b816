// Stand-in for the host platform's organisation entity that a workflow node matched.
package com.rentedex.ctp.workflow.vo;

public class WorkflowOrgnazitionVO {
}
