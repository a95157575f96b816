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
}
