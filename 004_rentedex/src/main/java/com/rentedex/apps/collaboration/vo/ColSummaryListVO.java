package com.rentedex.apps.collaboration.vo;

/**
 * A collaboration as the lists show it: its subject, summary and affair, who started it and when, and who
 * replied.
 */
public class ColSummaryListVO {
    private String summaryId;
    private String affairId;
    private String subject;
    private String startDate;
    private String startMemberId;
    private String startMemberName;
    private String replyCounts;
    private String fullfromName;
    private String fullBFName;

    public String getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(String summaryId) {
        this.summaryId = summaryId;
    }

    public String getAffairId() {
        return affairId;
    }

    public void setAffairId(String affairId) {
        this.affairId = affairId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartMemberId() {
        return startMemberId;
    }

    public void setStartMemberId(String startMemberId) {
        this.startMemberId = startMemberId;
    }

    public String getStartMemberName() {
        return startMemberName;
    }

    public void setStartMemberName(String startMemberName) {
        this.startMemberName = startMemberName;
    }

    public String getReplyCounts() {
        return replyCounts;
    }

    public void setReplyCounts(String replyCounts) {
        this.replyCounts = replyCounts;
    }

    public String getFullfromName() {
        return fullfromName;
    }

    public void setFullfromName(String fullfromName) {
        this.fullfromName = fullfromName;
    }

    public String getFullBFName() {
        return fullBFName;
    }

    public void setFullBFName(String fullBFName) {
        this.fullBFName = fullBFName;
    }
}
