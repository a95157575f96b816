// Stand-in for the host platform's schedule of a report: the report and its timer settings (an XML text).
package com.rentedex.ctp.report.schedule.bo;

public class Schedule4ReportBO {

    private Long reportId;
    private String scheduleXML;

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public String getScheduleXML() {
        return scheduleXML;
    }

    public void setScheduleXML(String scheduleXML) {
        this.scheduleXML = scheduleXML;
    }
}
