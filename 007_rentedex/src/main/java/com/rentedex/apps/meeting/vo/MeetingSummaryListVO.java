/*
 * Holds one row of a meeting summary list: IDs, attachment flag, subject, type name, state,
 * creator, timestamps, room name and a few account and recording fields. make fills every field
 * from a positional Object array, such as a projected query row. The array's column order must
 * therefore match the order make reads.
 */
package com.rentedex.apps.meeting.vo;

import java.sql.Timestamp;

public class MeetingSummaryListVO {

    /**
     * The row's own ID, separate from meetingId; make takes it from element 0.
     */
    private Long id;
    private Long meetingId;//会议id
    private Boolean hasAttachments; //是否有附件
    private String mtName;//会议主题
    private String mtTypeName;//会议类型（可能是个性化的）
    private Integer state;//会议状态
    private Long createUser;//会议创建人
    private Timestamp createDate;//会议创建时间
    private Timestamp mtBeginDate;//会议开始时间
    private Timestamp mtEndDate;//会议结束时间
    private String mtRoomName;//会议室名称
    private Long accountId;
    /**
     * Stored exactly as given; nothing here parses or checks its content.
     */
    private String dataFormat;
    private Long recorderId;
    private String meetingType;
    private Long periodicityId;

    /**
     * Reads sixteen elements in a fixed order and advances n after each read, so element 0 becomes
     * id, element 1 becomes meetingId, and so on up to element 15, which becomes periodicityId. A
     * shorter array throws ArrayIndexOutOfBoundsException partway through and leaves the earlier
     * fields set. A wrongly typed element, such as an Integer where a Long is expected, throws
     * ClassCastException. A null element passes its cast and sets that field to null. Elements
     * past the sixteenth are ignored.
     */
    public void make(Object[] object) {
        int n = 0;
        // Adding, removing or reordering any setter here shifts the index of every setter after
        // it, so the query that produces the array must change to match.
        setId((Long) object[n++]);
        setMeetingId((Long) object[n++]);//会议id
        setHasAttachments((Boolean) object[n++]); //是否有附件
        setMtName((String) object[n++]);//会议主题
        setMtTypeName((String) object[n++]);//会议类型（可能是个性化的）
        setState((Integer) object[n++]);//会议状态
        setCreateUser((Long) object[n++]);//会议创建人
        setCreateDate((Timestamp) object[n++]);//会议创建时间
        setMtBeginDate((Timestamp) object[n++]);//会议开始时间
        setMtEndDate((Timestamp) object[n++]);//会议结束时间
        setMtRoomName((String) object[n++]);//会议室名称
        setAccountId((Long) object[n++]);
        setDataFormat((String) object[n++]);
        setRecorderId((Long) object[n++]);
        setMeetingType((String) object[n++]);
        setPeriodicityId((Long) object[n++]);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(Long meetingId) {
        this.meetingId = meetingId;
    }

    public Boolean getHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(Boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public String getMtName() {
        return mtName;
    }

    public void setMtName(String mtName) {
        this.mtName = mtName;
    }

    public String getMtTypeName() {
        return mtTypeName;
    }

    public void setMtTypeName(String mtTypeName) {
        this.mtTypeName = mtTypeName;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    public Timestamp getMtBeginDate() {
        return mtBeginDate;
    }

    public void setMtBeginDate(Timestamp mtBeginDate) {
        this.mtBeginDate = mtBeginDate;
    }

    public Timestamp getMtEndDate() {
        return mtEndDate;
    }

    public void setMtEndDate(Timestamp mtEndDate) {
        this.mtEndDate = mtEndDate;
    }

    public String getMtRoomName() {
        return mtRoomName;
    }

    public void setMtRoomName(String mtRoomName) {
        this.mtRoomName = mtRoomName;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    public Long getRecorderId() {
        return recorderId;
    }

    public void setRecorderId(Long recorderId) {
        this.recorderId = recorderId;
    }

    public String getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(String meetingType) {
        this.meetingType = meetingType;
    }

    public Long getPeriodicityId() {
        return periodicityId;
    }

    public void setPeriodicityId(Long periodicityId) {
        this.periodicityId = periodicityId;
    }
}
