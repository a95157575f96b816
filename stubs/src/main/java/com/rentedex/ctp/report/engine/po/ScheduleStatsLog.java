// Stand-in for the host platform's report engine: a run of a report's scheduled statistics.
package com.rentedex.ctp.report.engine.po;

import com.rentedex.ctp.common.po.BasePO;

public class ScheduleStatsLog extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long designId;
    private String title;
    private boolean success;

    public Long getDesignId() {
        return designId;
    }

    public void setDesignId(Long designId) {
        this.designId = designId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
