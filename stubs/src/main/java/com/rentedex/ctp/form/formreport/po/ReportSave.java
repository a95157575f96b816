// Stand-in for the host platform's saved form statistics report (a member's copy of a report): its name and the report it copies.
package com.rentedex.ctp.form.formreport.po;

public class ReportSave {

    private Long id;
    private String name;
    private Long reportId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }
}
