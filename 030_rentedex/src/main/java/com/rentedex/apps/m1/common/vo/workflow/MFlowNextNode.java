/*
 * Holds one candidate next node: its id, its MNodeMember list, a chosen flag, a branch flag, an
 * int node type and a permission name. All values start at Java defaults (null, false, 0) until
 * set.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

public class MFlowNextNode extends MBaseVO {
    private String nodeID;
    private List<MNodeMember> nodeMembers;
    private boolean choosed;
    private boolean branch;
    private int nodeType;
    private String permissionName;

    public String getPermissionName() {
        return permissionName;
    }
    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }
    public String getNodeID() {
        return nodeID;
    }
    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }
    /**
     * Returns the stored list reference itself, so changes the caller makes to it are seen through
     * this object.
     */
    public List<MNodeMember> getNodeMembers() {
        return nodeMembers;
    }
    public void setNodeMembers(List<MNodeMember> nodeMembers) {
        this.nodeMembers = nodeMembers;
    }
    public boolean isChoosed() {
        return choosed;
    }
    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
    public boolean isBranch() {
        return branch;
    }
    public void setBranch(boolean branch) {
        this.branch = branch;
    }
    public int getNodeType() {
        return nodeType;
    }
    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }
}
