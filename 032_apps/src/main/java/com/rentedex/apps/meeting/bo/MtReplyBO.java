/*
 * Holds one user's reply to a meeting: the reply status and the status it replaced, opinion text,
 * who replied, view state and time, reply time, client source, reply notes and attachments. The
 * fields are filled through setters, and some getters format values for display. getFeedbackHtml
 * converts the stored text to HTML, getReadDateFormat returns an empty string instead of null, and
 * getM1Info exposes the source only for four mobile client values. Both list fields start
 * non-null, and their setters ignore null, so the list getters never return null.
 */
package com.rentedex.apps.meeting.bo;

import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 会议回执
 */
public class MtReplyBO {

    private Long id;

    // 会议id
    private Long meetingId;

    private Integer feedbackFlag;

    // 被修改前的回执状态
    private Integer oldFeedbackFlag;

    // 意见
    private String feedback;

    // 用户id
    private Long userId;

    private String userName;

    private String userAccountName;

    private Integer lookState;

    private Timestamp lookTime;

    // 回执时间
    private Date readDate;

    private String ext1;

    private String ext2;

    private String type;

    // 会议回复人员是否有效
    private boolean validByUser;

    /**
     * Shared empty result that getReadDateFormat returns when no reply time is set.
     */
    private static final String blank = "";

    // 回执时来自的端信息
    private String source;

    //回执附言
    private List<MtCommentBO> commentList = new ArrayList<MtCommentBO>();

    /**
     * Starts as the shared immutable empty list, so calling add on getAttachmentList() throws
     * UnsupportedOperationException until setAttachmentList supplies another list.
     */
    private List<Attachment> attachmentList = Collections.emptyList();

    //会议接收人员标注，需要@的人
    private String atMembers;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(Long meetingId) {
        this.meetingId = meetingId;
    }

    public Integer getFeedbackFlag() {
        return feedbackFlag;
    }

    public void setFeedbackFlag(Integer feedbackFlag) {
        this.feedbackFlag = feedbackFlag;
    }

    public String getFeedback() {
        return feedback;
    }

    /**
     * Converts the raw text through Strings.toHTML on every call and leaves the stored value as it
     * is, so a later setFeedback shows up in the next call.
     */
    public String getFeedbackHtml() {
        return Strings.toHTML(feedback, false);
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    /**
     * Returns an empty string rather than null when no reply time is set, so callers can print the
     * result without checking it.
     */
    public String getReadDateFormat() {
        if (readDate == null)
            return blank;

        return DateUtil.formatDateTime(readDate);
    }

    public Date getReadDate() {
        return readDate;
    }

    public void setReadDate(Date readDate) {
        this.readDate = readDate;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * A null note is ignored, so the list never holds null entries.
     */
    public void addComment(MtCommentBO commment) {
        if (commment != null) {
            commentList.add(commment);
        }
    }

    public List<MtCommentBO> getCommentList() {
        return commentList;
    }

    /**
     * A null argument keeps the current list. Otherwise the caller's list object is stored as it
     * is, so later changes the caller makes to it show up here.
     */
    public void setCommentList(List<MtCommentBO> commentList) {
        if (commentList != null) {
            this.commentList = commentList;
        }
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    /**
     * A null argument keeps the current list, which at first is the immutable empty default.
     * Otherwise the caller's list object is stored as it is.
     */
    public void setAttachmentList(List<Attachment> attachmentList) {
        if (attachmentList != null) {
            this.attachmentList = attachmentList;
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isValidByUser() {
        return validByUser;
    }

    public void setValidByUser(boolean validByUser) {
        this.validByUser = validByUser;
    }

    public String getUserAccountName() {
        return userAccountName;
    }

    public void setUserAccountName(String userAccountName) {
        this.userAccountName = userAccountName;
    }

    public Integer getLookState() {
		return lookState;
	}

	public void setLookState(Integer lookState) {
		this.lookState = lookState;
	}

	public Timestamp getLookTime() {
		return lookTime;
	}

	public void setLookTime(Timestamp lookTime) {
		this.lookTime = lookTime;
	}

	public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getOldFeedbackFlag() {
		return oldFeedbackFlag;
	}

	public void setOldFeedbackFlag(Integer oldFeedbackFlag) {
		this.oldFeedbackFlag = oldFeedbackFlag;
	}

    public String getAtMembers() {
        return atMembers;
    }

    public void setAtMembers(String atMembers) {
        this.atMembers = atMembers;
    }

    /**
     * Passes the source through only when it is one of four exact, case-sensitive mobile values.
     * For example, "iphone" returns "iphone", while "IPHONE", "pc" or null return an empty string.
     */
    public String getM1Info() {
        if (Strings.isNotBlank(source) && ("androidphone".equals(source) || "androidpad".equals(source) || "ipad".equals(source) || "iphone".equals(source))) {
            return source;
        }
        return "";
    }
}
