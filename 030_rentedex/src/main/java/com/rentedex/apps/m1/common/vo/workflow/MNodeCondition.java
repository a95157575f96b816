/*
 * Holds a node id and a delete marker, both as strings.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MNodeCondition extends MBaseVO {

    private String nodeId;
    /**
     * A String, not a boolean; its values are not checked here.
     */
    private String isDelete;
    public String getNodeId() {
        return nodeId;
    }
    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
    public String getIsDelete() {
        return isDelete;
    }
    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }
    
}
