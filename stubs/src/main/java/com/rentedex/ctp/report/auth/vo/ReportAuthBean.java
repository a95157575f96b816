// Stand-in for the host platform's report right as a page shows it: the members granted and the range they may
// query, each as "Type|id,..." (the ...Id fields) and as names.
package com.rentedex.ctp.report.auth.vo;

public class ReportAuthBean {

    private Long id;
    private String reportId;
    private String personsName;
    private String personsNameId;
    private String queryRangs;
    private String queryRangsId;
    private Integer valueType;
    private String templatesName;
    private String templatesNameId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getPersonsName() {
        return personsName;
    }

    public void setPersonsName(String personsName) {
        this.personsName = personsName;
    }

    public String getPersonsNameId() {
        return personsNameId;
    }

    public void setPersonsNameId(String personsNameId) {
        this.personsNameId = personsNameId;
    }

    public String getQueryRangs() {
        return queryRangs;
    }

    public void setQueryRangs(String queryRangs) {
        this.queryRangs = queryRangs;
    }

    public String getQueryRangsId() {
        return queryRangsId;
    }

    public void setQueryRangsId(String queryRangsId) {
        this.queryRangsId = queryRangsId;
    }

    public Integer getValueType() {
        return valueType;
    }

    public void setValueType(Integer valueType) {
        this.valueType = valueType;
    }

    public String getTemplatesName() {
        return templatesName;
    }

    public void setTemplatesName(String templatesName) {
        this.templatesName = templatesName;
    }

    public String getTemplatesNameId() {
        return templatesNameId;
    }

    public void setTemplatesNameId(String templatesNameId) {
        this.templatesNameId = templatesNameId;
    }
}
