/*
 * Base fields shared by flow node items: a String node id, a long entity id, a list of parent node
 * ids, an int node type, an entity name and a has-child flag. Subclasses such as MFlowNodeItem add
 * their state on top of these.
 */
package com.rentedex.apps.m1.common.vo.workflow;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

/**
 * <p>Title: MFlowNodeItemBase</p>
 * <p>Description: 流程节点元素基类</p>
 *
 */
public class MFlowNodeItemBase extends MBaseVO {
    private String nodeID;

    private long entityID;

    /**
     * Parent ids are Strings, matching the type of nodeID; null until setParentIDList is called.
     */
    private List<String> parentIDList;

    /**
     * 流程节点类型
     */
    private int flowNodeType;

    /**
     * 节点名称（当节点为会签节点时，名称为部门名称，其他类型的节点名称为空字符串）
     */
    private String entityName;

    /**
     * 标识当前节点是否有子节点
     */
    private boolean hasChild;

    public String getNodeID() {
        return nodeID;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public List<String> getParentIDList() {
        return parentIDList;
    }

    public void setParentIDList(List<String> parentIDList) {
        this.parentIDList = parentIDList;
    }

    public int getFlowNodeType() {
        return flowNodeType;
    }

    public void setFlowNodeType(int flowNodeType) {
        this.flowNodeType = flowNodeType;
    }

    public long getEntityID() {
        return entityID;
    }

    public void setEntityID(long entityID) {
        this.entityID = entityID;
    }

    /**
     * hasChild is only a stored flag; nothing here derives it from parentIDList or any other
     * field.
     */
    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
