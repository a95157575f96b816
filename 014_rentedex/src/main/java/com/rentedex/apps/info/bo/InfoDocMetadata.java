package com.rentedex.apps.info.bo;

import java.sql.Timestamp;

/**
 * What a filed information or magazine hands to the document library (InfoDocFilingEnable): its subject, kind, keywords,
 * reporter with unit and department, and who started it when; the library copies these into the filed document
 * (doc/docPigeonhole.xml, element "info").
 */
public class InfoDocMetadata {

    private Integer subApp;
    private String subject;
    private Integer infoType;
    private String keywords;
    private String reporter;
    private String reportDept;
    private String reportUnit;
    private Timestamp startTime;
    private Long startUserId;

    public Integer getSubApp() {
        return subApp;
    }

    public void setSubApp(Integer subApp) {
        this.subApp = subApp;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Integer getInfoType() {
        return infoType;
    }

    public void setInfoType(Integer infoType) {
        this.infoType = infoType;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public String getReportDept() {
        return reportDept;
    }

    public void setReportDept(String reportDept) {
        this.reportDept = reportDept;
    }

    public String getReportUnit() {
        return reportUnit;
    }

    public void setReportUnit(String reportUnit) {
        this.reportUnit = reportUnit;
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public Long getStartUserId() {
        return startUserId;
    }

    public void setStartUserId(Long startUserId) {
        this.startUserId = startUserId;
    }
}
