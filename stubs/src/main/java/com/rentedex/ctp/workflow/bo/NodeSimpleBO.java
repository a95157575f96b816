// Stand-in for the host platform's id and name of a workflow node.
package com.rentedex.ctp.workflow.bo;

public class NodeSimpleBO {

    private String id;
    private String nodeName;

    public NodeSimpleBO() {
    }

    public NodeSimpleBO(String id, String nodeName) {
        this.id = id;
        this.nodeName = nodeName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }
}
