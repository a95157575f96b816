// Stand-in for the agent app's register of members who act for others: no agents are set here.
package com.rentedex.apps.agent.bo;

public final class MemberAgentBean {

    private static final MemberAgentBean INSTANCE = new MemberAgentBean();

    private MemberAgentBean() {
    }

    public static MemberAgentBean getInstance() {
        return INSTANCE;
    }

    /** The member who acts for this one in the application, null where none does. */
    public Long getAgentMemberId(int app, Long memberId) {
        return null;
    }

    /** The members this one acts for in the application: none here. */
    public java.util.List<Long> getAgentToMemberId(int app, Long memberId) {
        return new java.util.ArrayList<Long>();
    }

    /** The agent settings that let others act for this member: none here. */
    public java.util.List<AgentModel> getAgentModelToList(Long memberId) {
        return new java.util.ArrayList<AgentModel>();
    }

    /** The agent settings that let this member act for others: none here. */
    public java.util.List<AgentModel> getAgentModelList(Long memberId) {
        return new java.util.ArrayList<AgentModel>();
    }
}
