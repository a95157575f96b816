// Stand-in for the host platform's search conditions of its integrated search.
package com.rentedex.v3x.isearch.model;

import java.util.Date;

public class ConditionModel {

    private String title;
    private Date beginDate;
    private Date endDate;
    private Long fromUserId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(Long fromUserId) {
        this.fromUserId = fromUserId;
    }

    private com.rentedex.ctp.common.authenticate.domain.User user;

    public com.rentedex.ctp.common.authenticate.domain.User getUser() {
        return user;
    }

    public void setUser(com.rentedex.ctp.common.authenticate.domain.User user) {
        this.user = user;
    }
}
