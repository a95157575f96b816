package com.rentedex.apps.collaboration.bo;

import com.rentedex.apps.collaboration.enums.BackgroundDealType;
import com.rentedex.ctp.common.po.affair.CtpAffair;

/**
 * The parameters of a collaboration item dealt with in the background: the affair, why it is dealt with
 * (overtime, repeated skip, the automatic processing...) and whether a failed attempt is tried again.
 */
public class BackgroundDealParamBO {

    private CtpAffair affair;
    private BackgroundDealType dealType;
    private boolean retry;

    public CtpAffair getAffair() {
        return affair;
    }

    public void setAffair(CtpAffair affair) {
        this.affair = affair;
    }

    public BackgroundDealType getDealType() {
        return dealType;
    }

    public void setDealType(BackgroundDealType dealType) {
        this.dealType = dealType;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }
}
