package com.rentedex.apps.xiaoz.aiscene.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A label that an account puts on one of the preset intents (the label "delete" hides it).
 */
public class PresetIntentPo extends BasePO {
    private static final long serialVersionUID = 1L;

    private Long accountId;
    private String intentId;
    private String dataLabel;

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getIntentId() {
        return intentId;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public String getDataLabel() {
        return dataLabel;
    }

    public void setDataLabel(String dataLabel) {
        this.dataLabel = dataLabel;
    }
}
