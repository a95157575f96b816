package com.rentedex.apps.meeting.po;

import com.rentedex.ctp.common.po.BasePO;

/** A meeting resource of an account (projector, stereo, microphone, ...) that meetings may reserve. */
public class PublicResource extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String type = "meetingres";
    private Long accountId;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
}
