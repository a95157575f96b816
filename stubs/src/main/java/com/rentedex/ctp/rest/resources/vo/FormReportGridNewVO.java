// Stand-in for the host platform's result of a form statistics report: its id, name, date, the head rows, the value rows and its charts.
package com.rentedex.ctp.rest.resources.vo;

import java.util.List;

public class FormReportGridNewVO {

    private String reportID;
    private String reportName;
    private String currentDate;
    private List<List<FormReportGridMetadataVO>> headList;
    private List<List<FormReportGridValueVO>> valueList;
    private List<FormChartListVO> formChartList;

    public String getReportID() {
        return reportID;
    }

    public void setReportID(String reportID) {
        this.reportID = reportID;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public List<List<FormReportGridMetadataVO>> getHeadList() {
        return headList;
    }

    public void setHeadList(List<List<FormReportGridMetadataVO>> headList) {
        this.headList = headList;
    }

    public List<List<FormReportGridValueVO>> getValueList() {
        return valueList;
    }

    public void setValueList(List<List<FormReportGridValueVO>> valueList) {
        this.valueList = valueList;
    }

    public List<FormChartListVO> getFormChartList() {
        return formChartList;
    }

    public void setFormChartList(List<FormChartListVO> formChartList) {
        this.formChartList = formChartList;
    }
}
