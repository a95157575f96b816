// Stand-in for the host platform's official-document app: a document affair parked as pending (its last opinion kept).
package com.rentedex.v3x.edoc.domain;

public class EdocZcdb extends com.rentedex.ctp.common.po.BasePO {

    private long affairId;
    private java.util.Date zcdbTime;

    public long getAffairId() {
        return affairId;
    }

    public void setAffairId(long affairId) {
        this.affairId = affairId;
    }

    public java.util.Date getZcdbTime() {
        return zcdbTime;
    }

    public void setZcdbTime(java.util.Date zcdbTime) {
        this.zcdbTime = zcdbTime;
    }
}
