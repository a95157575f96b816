package com.rentedex.apps.taskmanage.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A task report: its name and its layout (reportInfo, the report XML).
 */
public class TaskReport extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;
    private String reportInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReportInfo() {
        return reportInfo;
    }

    public void setReportInfo(String reportInfo) {
        this.reportInfo = reportInfo;
    }

}
