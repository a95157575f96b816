/*
 * Abstract holder for the filters shared by workflow detail queries. It keeps a start and end
 * time, a minimum and maximum running work time, account ids, a search range string, an efficiency
 * type and a count-only flag. Every field is private and reached only through its plain getter and
 * setter.
 */
package com.rentedex.apps.wfanalysis.utils;

import com.rentedex.apps.wfanalysis.WfAnalysisConstants;

import java.util.Date;
import java.util.List;

public abstract class WfDetailCommonQueryParams {
    private Date startTime;
    private Date endTime;
    private Long minRunWorktime;
    private Long maxRunWorktime;
    /**
     * Starts false, and processEffType starts null. The boolean accessors follow JavaBeans is/set
     * naming, so bean tools see a property named countOnly.
     */
    private boolean isCountOnly = false;
    private WfAnalysisConstants.ProcessEffType processEffType = null;
    private List<Long> accountIds;
    private String searchRange;

    public List<Long> getAccountIds() {
        return accountIds;
    }

    public void setAccountIds(List<Long> accountIds) {
        this.accountIds = accountIds;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Long getMinRunWorktime() {
        return minRunWorktime;
    }

    public void setMinRunWorktime(Long minRunWorktime) {
        this.minRunWorktime = minRunWorktime;
    }

    public Long getMaxRunWorktime() {
        return maxRunWorktime;
    }

    public void setMaxRunWorktime(Long maxRunWorktime) {
        this.maxRunWorktime = maxRunWorktime;
    }

    public boolean isCountOnly() {
        return isCountOnly;
    }

    public void setCountOnly(boolean isCountOnly) {
        this.isCountOnly = isCountOnly;
    }

    public WfAnalysisConstants.ProcessEffType getProcessEffType() {
        return processEffType;
    }

    public void setProcessEffType(WfAnalysisConstants.ProcessEffType processEffType) {
        this.processEffType = processEffType;
    }

    public String getSearchRange() {
        return searchRange;
    }

    public void setSearchRange(String searchRange) {
        this.searchRange = searchRange;
    }

}
