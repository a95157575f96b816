package com.rentedex.apps.xiaoz.shorthand.vo;

/**
 * A calendar event made from a shorthand note.
 */
public class ForwardCalendarVo extends ForwardAppBaseVo {
    private String startDate;
    private String endDate;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
