// Stand-in for the workflow engine's answer of a hook asked before a batch process: may it go on, and why not.
package com.rentedex.ctp.workflow.hook.result;

public class BeforeBatchProcessResult {

    private final boolean canDeal;
    private final String msg;

    public BeforeBatchProcessResult(boolean canDeal, String msg) {
        this.canDeal = canDeal;
        this.msg = msg;
    }

    public boolean isCanDeal() {
        return canDeal;
    }

    public String getMsg() {
        return msg;
    }
}
