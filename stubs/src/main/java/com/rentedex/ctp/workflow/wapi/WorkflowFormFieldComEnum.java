// Stand-in for the host platform's kinds of fields that workflow branch conditions compare.
package com.rentedex.ctp.workflow.wapi;

public enum WorkflowFormFieldComEnum {
    TEXT, SELECT, EXTEND_MEMBER, EXTEND_DEPARTMENT, EXTEND_LEVEL
}
