package com.rentedex.apps.econtract.fdd.vo;

import com.rentedex.ctp.common.po.affair.CtpAffair;

public class GetSignUrl {

    private String remark;

    private boolean sealNode;

    private Long affairId;

    private String unionId;

    private String taskId;

    /** The query of the sign address of the member of this affair in the task, with a remark. */
    public static GetSignUrl convertGetSignUrl(CtpAffair affair, String taskId, String remark) {
        GetSignUrl query = new GetSignUrl();
        query.setAffairId(affair.getId());
        query.setTaskId(taskId);
        query.setRemark(remark);
        return query;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }

    public boolean isSealNode() {
        return sealNode;
    }

    public void setSealNode(boolean sealNode) {
        this.sealNode = sealNode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
