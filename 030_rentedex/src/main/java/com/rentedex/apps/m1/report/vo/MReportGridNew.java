/*
 * Carries a report grid with identifying strings, head and value tables, chart names and a list of
 * MChartList entries. It has no foot table, save id or filter fields, and all state sits in plain
 * fields with getters and setters.
 */
package com.rentedex.apps.m1.report.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.ArrayList;
import java.util.List;

public class MReportGridNew extends MBaseVO {
	
	
    private String reportID;
    private String formName;
    private String reportName;
    private String currentDate;

    /**
     * Both tables start as empty outer lists, so their getters are non-null until a setter passes
     * null.
     */
    private List<List<MReportGridMetadata>>  headList      = new ArrayList<List<MReportGridMetadata>>();
    private List<List<MReportGridValue>> valueList 		   = new ArrayList<List<MReportGridValue>>();	
    private List<String>					 chartNameList;                                                         // 图形名称
	private int formType;	
	/**
	 * Null until setMChartList-style assignment through setmChartList; it has no initializer.
	 */
	private List<MChartList> mChartList ;	

	/**
	 * Bean tools that derive property names from getters read this pair as the property
	 * mChartList, so renaming the methods changes that name.
	 */
	public List<MChartList> getmChartList() {
		return mChartList;
	}

	public void setmChartList(List<MChartList> mChartList) {
		this.mChartList = mChartList;
	}

	public int getFormType() {
		return formType;
	}

	public void setFormType(int formType) {
		this.formType = formType;
	}

	public List<String> getChartNameList() {
		return chartNameList;
	}

	public void setChartNameList(List<String> chartNameList) {
		this.chartNameList = chartNameList;
	}

	public String getReportID() {
		return reportID;
	}

	public void setReportID(String reportID) {
		this.reportID = reportID;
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

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public List<List<MReportGridMetadata>> getHeadList() {
		return headList;
	}

	public void setHeadList(List<List<MReportGridMetadata>> headList) {
		this.headList = headList;
	}

	public List<List<MReportGridValue>> getValueList() {
		return valueList;
	}

	public void setValueList(List<List<MReportGridValue>> valueList) {
		this.valueList = valueList;
	}
	
	
}
