package com.rentedex.v3x.meeting.domain.base;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;

/** A member's reply to a meeting: attend, not attend or pending, with a note. */
public abstract class BaseMtReply extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long meetingId;
    private Long userId;
    private Integer feedbackFlag;
    private Integer oldFeedbackFlag;
    private String feedback;
    private java.util.Date readDate;
    private String ext1;
    private String ext2;

    public BaseMtReply() {
    }

    public BaseMtReply(Long id) {
        setId(id);
    }

    public BaseMtReply(Long id, Long userId, Long meetingId, Integer feedbackFlag) {
        setId(id);
        this.userId = userId;
        this.meetingId = meetingId;
        this.feedbackFlag = feedbackFlag;
    }

    public Long getMeetingId() { return meetingId; }
    public void setMeetingId(Long meetingId) { this.meetingId = meetingId; }
    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public Integer getFeedbackFlag() { return feedbackFlag; }
    public void setFeedbackFlag(Integer feedbackFlag) { this.feedbackFlag = feedbackFlag; }
    public Integer getOldFeedbackFlag() { return oldFeedbackFlag; }
    public void setOldFeedbackFlag(Integer oldFeedbackFlag) { this.oldFeedbackFlag = oldFeedbackFlag; }
    public String getFeedback() { return feedback; }
    public void setFeedback(String feedback) { this.feedback = feedback; }
    public java.util.Date getReadDate() { return readDate; }
    public void setReadDate(java.util.Date readDate) { this.readDate = readDate; }
    public String getExt1() { return ext1; }
    public void setExt1(String ext1) { this.ext1 = ext1; }
    public String getExt2() { return ext2; }
    public void setExt2(String ext2) { this.ext2 = ext2; }
}
