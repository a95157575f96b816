// Stand-in for the host platform's field types that workflow conditions know.
package com.rentedex.ctp.workflow.wapi;

public enum WorkflowFormFieldComEnum {
    TEXT, SELECT, EXTEND_MEMBER, EXTEND_DEPARTMENT, EXTEND_LEVEL
}
