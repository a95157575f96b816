package com.rentedex.apps.econtract.bean;

/** A return to a named node, of this affair by this member: read by the sign hooks while it runs. */
public class EcontractAppointBackParam {

    private Long affairId;
    private Long memberId;
    private String activityId;

    public EcontractAppointBackParam() {
    }

    public EcontractAppointBackParam(Long affairId, Long memberId, String activityId) {
        this.affairId = affairId;
        this.memberId = memberId;
        this.activityId = activityId;
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
