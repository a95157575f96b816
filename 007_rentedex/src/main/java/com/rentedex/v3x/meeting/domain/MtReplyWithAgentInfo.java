package com.rentedex.v3x.meeting.domain;

import java.io.Serializable;

/** A conferee's reply as the reply pages show it: who replied, how, and the agent who replied for them. */
public class MtReplyWithAgentInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long replyUserId;
    private String replyUserName;
    private Integer feedbackFlag;
    private Integer lookState;
    private Long agentId;
    private String agentName;

    public Long getReplyUserId() { return replyUserId; }
    public void setReplyUserId(Long replyUserId) { this.replyUserId = replyUserId; }
    public String getReplyUserName() { return replyUserName; }
    public void setReplyUserName(String replyUserName) { this.replyUserName = replyUserName; }
    public Integer getFeedbackFlag() { return feedbackFlag; }
    public void setFeedbackFlag(Integer feedbackFlag) { this.feedbackFlag = feedbackFlag; }
    public Integer getLookState() { return lookState; }
    public void setLookState(Integer lookState) { this.lookState = lookState; }
    public Long getAgentId() { return agentId; }
    public void setAgentId(Long agentId) { this.agentId = agentId; }
    public String getAgentName() { return agentName; }
    public void setAgentName(String agentName) { this.agentName = agentName; }
}
