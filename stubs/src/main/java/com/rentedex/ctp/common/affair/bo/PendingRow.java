// Stand-in for the host platform's row of a pending list: the affair, what it is about, its subject and link, when it
// came and from whom, its state and sub-state, its app and sub-app.
package com.rentedex.ctp.common.affair.bo;

public class PendingRow {

    private Long id;
    private Long objectId;
    private String subject;
    private String link;
    private String receiveTime;
    private java.util.Date createDate;
    private String createMemberName;
    private Integer state;
    private Integer subState;
    private Integer applicationCategoryKey;
    private Integer applicationSubCategoryKey;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public java.util.Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(java.util.Date createDate) {
        this.createDate = createDate;
    }

    public String getCreateMemberName() {
        return createMemberName;
    }

    public void setCreateMemberName(String createMemberName) {
        this.createMemberName = createMemberName;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getSubState() {
        return subState;
    }

    public void setSubState(Integer subState) {
        this.subState = subState;
    }

    public Integer getApplicationCategoryKey() {
        return applicationCategoryKey;
    }

    public void setApplicationCategoryKey(Integer applicationCategoryKey) {
        this.applicationCategoryKey = applicationCategoryKey;
    }

    public Integer getApplicationSubCategoryKey() {
        return applicationSubCategoryKey;
    }

    public void setApplicationSubCategoryKey(Integer applicationSubCategoryKey) {
        this.applicationSubCategoryKey = applicationSubCategoryKey;
    }
}
