package com.rentedex.apps.econtract.workflow.bo;

import java.util.LinkedList;

/** A signing node of a flow: its id and name, the members who sign there and its node policy. */
public class SignatureNodeInfo {

    private String nodeId;
    private String nodeName;
    private LinkedList<Long> memberIds;
    private LinkedList<String> memberNames;
    private String permissionName;

    public SignatureNodeInfo() {
    }

    public SignatureNodeInfo(String nodeId, String nodeName, LinkedList<Long> memberIds, LinkedList<String> memberNames, String permissionName) {
        this.nodeId = nodeId;
        this.nodeName = nodeName;
        this.memberIds = memberIds;
        this.memberNames = memberNames;
        this.permissionName = permissionName;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public LinkedList<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(LinkedList<Long> memberIds) {
        this.memberIds = memberIds;
    }

    public LinkedList<String> getMemberNames() {
        return memberNames;
    }

    public void setMemberNames(LinkedList<String> memberNames) {
        this.memberNames = memberNames;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }
}
