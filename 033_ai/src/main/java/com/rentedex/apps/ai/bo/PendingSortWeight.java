package com.rentedex.apps.ai.bo;

/**
 * One rule of the pending sort (a line key=value of intelligence.properties): its key, the number that its
 * value gives (a node count for the receiver rule), its place among the active rules and the weight that
 * this place gives.
 */
public class PendingSortWeight {

    private String key;
    private Integer nodeCount;
    private Integer order;
    private Integer sortWeight;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getNodeCount() {
        return nodeCount;
    }

    public void setNodeCount(Integer nodeCount) {
        this.nodeCount = nodeCount;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getSortWeight() {
        return sortWeight;
    }

    public void setSortWeight(Integer sortWeight) {
        this.sortWeight = sortWeight;
    }
}
