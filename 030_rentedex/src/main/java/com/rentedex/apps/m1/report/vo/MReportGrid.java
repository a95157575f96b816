/*
 * Carries one rendered report grid: identifying strings, three nested tables for head, value and
 * foot cells, and chart, form-type and filter settings. All state is held in plain fields with
 * getters and setters, so whatever fills the object decides what is consistent between the tables
 * and the chart settings.
 */
package com.rentedex.apps.m1.report.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.ArrayList;
import java.util.List;

public class MReportGrid extends MBaseVO {
    private String                           reportID;
    private String                           reportSaveID;
    private String                           formName;
    private String                           reportName;
    private String                           currentDate;

    /**
     * Each table is a list of lists and starts as an empty outer list, so its getter returns a
     * non-null list until a setter replaces it; passing null to a setter makes the getter return
     * null.
     */
    private List<List<MReportGridMetadata>>  headList      = new ArrayList<List<MReportGridMetadata>>();
    private List<List<MReportGridValue>> valueList     = new ArrayList<List<MReportGridValue>>();
    private List<List<MReportGridMetadata>>  footList      = new ArrayList<List<MReportGridMetadata>>();

    /**
     * Unlike the tables, the chart name list has no initializer and stays null until set.
     */
    private List<String>             chartNameList;                                                         // 图形名称
    private String                           chartListParams;                                                         // 图形查询参数

    /**
     * A primitive int, so an unset form type reads as 0 rather than null.
     */
    private int                              formType;                                                                // 分析表类型

    /**
     * These three filter values are each kept as a single string, not a list; the code here does
     * not split or check them.
     */
    private String                           finishedFlagValues;                                                      // 归档列表:所有归档值
    private String                           stateValues;                                                             // 流程状态列表:所有流程状态值
    private String                           ratifyFlagValues;

    /**
     * The explicit false matches the field's default, so a new grid has the pie chart not shielded
     * until the setter is called.
     */
    private boolean                          shieldedPieFlag = false;                                                 // 报表屏蔽饼图
    
    public boolean isShieldedPieFlag() {
	return shieldedPieFlag;
    }

    public void setShieldedPieFlag(boolean shieldedPieFlag) {
	this.shieldedPieFlag = shieldedPieFlag;
    }

    public String getReportID() {
        return reportID;
    }

    public void setReportID(String reportID) {
        this.reportID = reportID;
    }
    
    public String getReportSaveID() {
        return reportSaveID;
    }

    public void setReportSaveID(String reportSaveID) {
        this.reportSaveID = reportSaveID;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds rows through this getter changes
     * the grid itself.
     */
    public List<List<MReportGridMetadata>> getHeadList() {
        return headList;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list also show up
     * in the grid.
     */
    public void setHeadList(List<List<MReportGridMetadata>> headList) {
        this.headList = headList;
    }

    public List<List<MReportGridValue>> getValueList() {
        return valueList;
    }

    public void setValueList(List<List<MReportGridValue>> valueList) {
        this.valueList = valueList;
    }

    public List<List<MReportGridMetadata>> getFootList() {
        return footList;
    }

    public void setFootList(List<List<MReportGridMetadata>> footList) {
        this.footList = footList;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public List<String> getChartNameList() {
        return chartNameList;
    }

    public void setChartNameList(List<String> chartNameList) {
        this.chartNameList = chartNameList;
    }

    public String getChartListParams() {
        return chartListParams;
    }

    public void setChartListParams(String chartListParams) {
        this.chartListParams = chartListParams;
    }

    /**
     * Returns 0 when no form type has been set.
     */
    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public String getFinishedFlagValues() {
        return finishedFlagValues;
    }

    public void setFinishedFlagValues(String finishedFlagValues) {
        this.finishedFlagValues = finishedFlagValues;
    }

    public String getStateValues() {
        return stateValues;
    }

    public void setStateValues(String stateValues) {
        this.stateValues = stateValues;
    }

    public String getRatifyFlagValues() {
        return ratifyFlagValues;
    }

    public void setRatifyFlagValues(String ratifyFlagValues) {
        this.ratifyFlagValues = ratifyFlagValues;
    }

   
}
