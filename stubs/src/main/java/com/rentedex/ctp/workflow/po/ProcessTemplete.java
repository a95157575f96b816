// Stand-in for the host platform's stored workflow process template.
package com.rentedex.ctp.workflow.po;

public class ProcessTemplete extends com.rentedex.ctp.common.po.BasePO {
    private static final long serialVersionUID = 1L;
}
