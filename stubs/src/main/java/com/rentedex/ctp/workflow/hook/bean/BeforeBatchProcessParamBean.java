// Stand-in for the workflow engine's parameters of a hook asked before an affair is processed in a batch.
package com.rentedex.ctp.workflow.hook.bean;

import com.rentedex.ctp.common.po.affair.CtpAffair;

public class BeforeBatchProcessParamBean {

    private Long affairId;
    private CtpAffair ctpAffair;

    public CtpAffair getCtpAffair() {
        return ctpAffair;
    }

    public void setCtpAffair(CtpAffair ctpAffair) {
        this.ctpAffair = ctpAffair;
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }
}
