// Stand-in for the host platform's record of one report collection run: which collector (category), for which
// period, what it queried, when it ran, how long it took and whether it succeeded (table rpt_collector_log).
package com.rentedex.ctp.report.collector.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class RptCollectorLog extends BasePO {

    private static final long serialVersionUID = 1L;

    public static final Integer IS_SUCCESS = 1;
    public static final Integer IS_FAIL = 0;

    private String category;
    private String rptType;
    private Integer rptYear;
    private Integer rptMonth;
    private Integer rptDay;
    private Date queryDate;
    private Date queryBeginTime;
    private Date queryEndTime;
    private Date runTime;
    private Long spendTime;
    private Integer queryState;
    private String comments;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRptType() {
        return rptType;
    }

    public void setRptType(String rptType) {
        this.rptType = rptType;
    }

    public Integer getRptYear() {
        return rptYear;
    }

    public void setRptYear(Integer rptYear) {
        this.rptYear = rptYear;
    }

    public Integer getRptMonth() {
        return rptMonth;
    }

    public void setRptMonth(Integer rptMonth) {
        this.rptMonth = rptMonth;
    }

    public Integer getRptDay() {
        return rptDay;
    }

    public void setRptDay(Integer rptDay) {
        this.rptDay = rptDay;
    }

    public Date getQueryDate() {
        return queryDate;
    }

    public void setQueryDate(Date queryDate) {
        this.queryDate = queryDate;
    }

    public Date getQueryBeginTime() {
        return queryBeginTime;
    }

    public void setQueryBeginTime(Date queryBeginTime) {
        this.queryBeginTime = queryBeginTime;
    }

    public Date getQueryEndTime() {
        return queryEndTime;
    }

    public void setQueryEndTime(Date queryEndTime) {
        this.queryEndTime = queryEndTime;
    }

    public Date getRunTime() {
        return runTime;
    }

    public void setRunTime(Date runTime) {
        this.runTime = runTime;
    }

    public Long getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(Long spendTime) {
        this.spendTime = spendTime;
    }

    public Integer getQueryState() {
        return queryState;
    }

    public void setQueryState(Integer queryState) {
        this.queryState = queryState;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
