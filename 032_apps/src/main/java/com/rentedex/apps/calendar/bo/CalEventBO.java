package com.rentedex.apps.calendar.bo;

import com.rentedex.ctp.common.bo.BaseBO;

import java.util.Date;

/**
 * A calendar event, as the calendar API and its events hand it to other apps.
 */
public class CalEventBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String subject;
    private Date beginDate;
    private Date endDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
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
}
