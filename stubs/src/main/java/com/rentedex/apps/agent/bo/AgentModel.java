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

    /** The member who acts, and from when to when. */
    private Long agentId;
    private java.util.Date startDate;
    private java.util.Date endDate;

    public Long getAgentId() { return agentId; }
    public void setAgentId(Long agentId) { this.agentId = agentId; }
    public java.util.Date getStartDate() { return startDate; }
    public void setStartDate(java.util.Date startDate) { this.startDate = startDate; }
    public java.util.Date getEndDate() { return endDate; }
    public void setEndDate(java.util.Date endDate) { this.endDate = endDate; }

    /** Whether the agent acts in free collaborations, in template ones, and for which templates (none: all). */
    private boolean hasCol;
    private boolean hasTemplate;
    private java.util.List<AgentDetailModel> agentDetail;

    public boolean isHasCol() { return hasCol; }
    public void setHasCol(boolean hasCol) { this.hasCol = hasCol; }
    public boolean isHasTemplate() { return hasTemplate; }
    public void setHasTemplate(boolean hasTemplate) { this.hasTemplate = hasTemplate; }
    public java.util.List<AgentDetailModel> getAgentDetail() { return agentDetail; }
    public void setAgentDetail(java.util.List<AgentDetailModel> agentDetail) { this.agentDetail = agentDetail; }

    /** Whether the agent acts in meetings too. */
    private boolean hasMeeting;

    public boolean isHasMeeting() { return hasMeeting; }
    public void setHasMeeting(boolean hasMeeting) { this.hasMeeting = hasMeeting; }
}
