/*
 * Reports whether there are new flows, as a String, and lists them as MSonFlow entries.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

/**
 * <p>Title: MNodeNewFlow</p>
 * <p>Description: 新流程信息</p>
 *
 */
public class MNodeNewFlow extends MBaseVO {
    /**
     * 是否有新流程
     */
    private String hasNewflow;

    /**
     * 新流程列表
     */
    private List<MSonFlow> newFlow;

    public String getHasNewflow() {
        return hasNewflow;
    }

    /**
     * The String flag and the list are set separately; neither updates the other.
     */
    public void setHasNewflow(String hasNewflow) {
        this.hasNewflow = hasNewflow;
    }

    public List<MSonFlow> getNewFlow() {
        return newFlow;
    }

    public void setNewFlow(List<MSonFlow> newFlow) {
        this.newFlow = newFlow;
    }

}
