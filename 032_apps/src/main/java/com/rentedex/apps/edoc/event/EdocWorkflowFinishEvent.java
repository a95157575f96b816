/*
 * Event whose overridden accessors keep the summary id in its own field. The base field stays
 * unset, while the inherited summary lookup still sees this value.
 */
package com.rentedex.apps.edoc.event;

/**
 * 公文：流程结束事件
 */
@Deprecated
public class EdocWorkflowFinishEvent extends AbstractEdocEvent {
    private static final long serialVersionUID = -9053815300084579204L;

    public EdocWorkflowFinishEvent(Object source) {
        super(source);
    }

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
