// Stand-in for the host platform's agent setting: a member who acts for another.
package com.rentedex.apps.agent.bo;

public class AgentModel {

    /** The member acted for. */
    private Long agentToId;

    public Long getAgentToId() {
        return agentToId;
    }

    public void setAgentToId(Long agentToId) {
        this.agentToId = agentToId;
    }
}
