package com.rentedex.apps.meeting.vo;

import java.io.Serializable;

/** A booking of a video room as the room calendar reads it (field names are those of the calendar's JSON). */
public class MeetingJsonVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String section_id;
    private String start_date;
    private String end_date;
    private int state;
    private int status;
    private String text_hid;
    private String textColor;
    private String description;
    private Long perId;
    private String createUserName;
    private String mtappid;
    private String upmtid;
    private String meetingid;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getSection_id() { return section_id; }
    public void setSection_id(String section_id) { this.section_id = section_id; }
    public String getStart_date() { return start_date; }
    public void setStart_date(String start_date) { this.start_date = start_date; }
    public String getEnd_date() { return end_date; }
    public void setEnd_date(String end_date) { this.end_date = end_date; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getText_hid() { return text_hid; }
    public void setText_hid(String text_hid) { this.text_hid = text_hid; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Long getPerId() { return perId; }
    public void setPerId(Long perId) { this.perId = perId; }
    public String getCreateUserName() { return createUserName; }
    public void setCreateUserName(String createUserName) { this.createUserName = createUserName; }
    public String getMtappid() { return mtappid; }
    public void setMtappid(String mtappid) { this.mtappid = mtappid; }
    public String getUpmtid() { return upmtid; }
    public void setUpmtid(String upmtid) { this.upmtid = upmtid; }
    public String getMeetingid() { return meetingid; }
    public void setMeetingid(String meetingid) { this.meetingid = meetingid; }
}
