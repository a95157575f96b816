/*
 * Groups a flow's MFlowNodeItem list under a long summary id, together with the id of the current
 * node and a display flag. Ids and list are null or 0 until set.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

/**
 * 
 * <p>Title: MFlowNode</p>
 * <p>Description: 流程节点实体类</p>
 *
 */
public class MFlowNode extends MBaseVO {
    /**
     * 摘要ID
     */
    private long summaryId;

    /**
     * 当前节点ID
     */
    private String currentNodeID;

    /**
     * No initializer, so false unless setShowShortAccountName is called.
     */
    private boolean showShortAccountName;

    /**
     * 流程节点元素列表对象
     */
    private List<MFlowNodeItem> nodes;

    public boolean isShowShortAccountName() {
        return showShortAccountName;
    }

    public void setShowShortAccountName(boolean showShortAccountName) {
        this.showShortAccountName = showShortAccountName;
    }

    public long getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(long summaryId) {
        this.summaryId = summaryId;
    }

    public String getCurrentNodeID() {
        return currentNodeID;
    }

    public void setCurrentNodeID(String currentNodeID) {
        this.currentNodeID = currentNodeID;
    }

    public List<MFlowNodeItem> getNodes() {
        return nodes;
    }

    public void setNodes(List<MFlowNodeItem> nodes) {
        this.nodes = nodes;
    }

}
