/*
 * Event payload holding the affair and its own summary id.
 */
package com.rentedex.apps.edoc.event;

import com.rentedex.ctp.common.po.affair.CtpAffair;

public class EdocStepBackEvent extends AbstractEdocEvent {
    private static final long serialVersionUID = -3395967601857796064L;

    public EdocStepBackEvent(Object source) {
        super(source);
    }

    public EdocStepBackEvent(Object source, CtpAffair affair) {
        super(source);
        this.affair = affair;
    }

    private CtpAffair affair;

    public CtpAffair getAffair() {
        return affair;
    }

    public void setAffair(CtpAffair affair) {
        this.affair = affair;
    }

    /**
     * Hides the base summaryId; the overrides below read and write only this field. Because the
     * base summary lookup calls getSummaryId(), it sees this value, while the base field stays
     * null.
     */
    private Long summaryId;

    @Override
    public Long getSummaryId() {
        return summaryId;
    }

    @Override
    public void setSummaryId(Long summaryId) {
        this.summaryId = summaryId;
    }
}
