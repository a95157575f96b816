package com.rentedex.apps.meeting.po;

import com.rentedex.ctp.common.po.BasePO;

/** A summary template's text filled in for one meeting. */
public class MeetingSummaryTemplate extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long meetingId;
    private Long templateId;
    private String content;

    public Long getMeetingId() { return meetingId; }
    public void setMeetingId(Long meetingId) { this.meetingId = meetingId; }
    public Long getTemplateId() { return templateId; }
    public void setTemplateId(Long templateId) { this.templateId = templateId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
