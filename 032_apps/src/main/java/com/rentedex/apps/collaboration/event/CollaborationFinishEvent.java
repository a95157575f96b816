/*
 * Finish event carrying the affair and summary objects directly, plus a main process ID, an affair
 * ID and its own body type.
 */
package com.rentedex.apps.collaboration.event;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.po.affair.CtpAffair;

public class CollaborationFinishEvent extends AbstractCollaborationEvent {

    private static final long serialVersionUID = 5861283716411567704L;
    /**
     * 主流程ID
     */
    private Long mainProcessId;
    /**
     * 待办事项ID
     */
    private Long affairId;
    /**
     * 正文类型
     */
    private String bodyType;
    private CtpAffair affair;
    private ColSummary summary;

    public CollaborationFinishEvent(Object source) {
        super(source);
    }

    public CtpAffair getAffair() {
        return affair;
    }

    public void setAffair(CtpAffair affair) {
        this.affair = affair;
    }

    /**
     * Not connected to the base class's private getSummary, so isFinished and isTerminated still
     * load the summary by ID and ignore the object set here.
     */
    public ColSummary getSummary() {
        return summary;
    }

    public void setSummary(ColSummary summary) {
        this.summary = summary;
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }

    /**
     * Overrides the inherited getter and setter pair with this class's field, so the base bodyType
     * stays null on this type.
     */
    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public Long getMainProcessId() {
        return mainProcessId;
    }

    public void setMainProcessId(Long mainProcessId) {
        this.mainProcessId = mainProcessId;
    }
}
