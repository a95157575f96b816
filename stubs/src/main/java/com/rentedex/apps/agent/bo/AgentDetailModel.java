// Stand-in for the host platform's agent setting detail: one thing (a template) that an agent acts for.
package com.rentedex.apps.agent.bo;

public class AgentDetailModel {

    private Long entityId;

    public Long getEntityId() { return entityId; }
    public void setEntityId(Long entityId) { this.entityId = entityId; }
}
