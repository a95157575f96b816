/*
 * Holds the string keys under which report search, report grid and chart requests store their
 * parameters, with each constant's name pairing the request with a type word such as Integer or
 * String.
 */
package com.rentedex.apps.m1.report.parameters;

public class MReportParamKeyConstant {

    /**
     * Callers look values up by these plain strings, so each key must stay distinct; the eleven
     * values here are all different.
     */
    public static final String	C_sSearchReportFormList_Integer_SearchType				= "searchType";
    public static final String	C_sSearchReportFormList_String_KeyValue					= "keyValue";
    public static final String	C_sGetReportFormListByParent_ParentID					= "parentID";
    public static final String	C_sGetReportFormGrid_String_ReportID					= "reportID";
    public static final String	C_sGetReportFormGrid_String_UserCondition			    = "userCondition";
    public static final String	C_sGetReportFormGrid_String_UserFastCondition			= "userFastCondition";
    public static final String	C_sGetReportFormGrid_String_StateCondition			    = "stateCondition";
    public static final String	C_sGetReportFormGrid_String_ReportSaveID				= "reportSaveID";
    
    
    public static final String	C_sGetReportChart_Boolean_Debugge		= "debugge";
    public static final String	C_sGetReportChart_String_AnychartDataStr= "anychart";
    public static final String	C_sGetReportChart_Integer_ChartType		= "chartType";

}
