// Stand-in for the workflow engine's answer whether a submit needs the member to choose (branches, people):
// the engine's conditions are not here, so nothing is left to choose.
package com.rentedex.ctp.workflow.wapi;

public class PopResult {

    private String conditionsOfNodes;

    public String getConditionsOfNodes() {
        return conditionsOfNodes;
    }

    public void setConditionsOfNodes(String conditionsOfNodes) {
        this.conditionsOfNodes = conditionsOfNodes;
    }
}
