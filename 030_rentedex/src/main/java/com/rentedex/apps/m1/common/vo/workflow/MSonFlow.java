/*
 * Identifies one sub-flow by a String id and a String sender.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * <p>Title: MSonFlow</p>
 * <p>Description: 子流程信息</p>
 *
 */
public class MSonFlow extends MBaseVO {
    /**
     * 子流程ID
     */
    private String newFlowId;

    /**
     * Both fields start null and are set independently.
     */
    private String newFlowSender;

    public String getNewFlowId() {
        return newFlowId;
    }

    public void setNewFlowId(String newFlowId) {
        this.newFlowId = newFlowId;
    }

    public String getNewFlowSender() {
        return newFlowSender;
    }

    public void setNewFlowSender(String newFlowSender) {
        this.newFlowSender = newFlowSender;
    }
}
