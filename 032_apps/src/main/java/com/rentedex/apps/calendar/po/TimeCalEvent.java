package com.rentedex.apps.calendar.po;

import java.util.Date;

/**
 * An item shown on the time line: its begin and end, and its type (one of TemplateEventEnum's names).
 */
public class TimeCalEvent {

    private Date beginDate;
    private Date endDate;
    private String type;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
