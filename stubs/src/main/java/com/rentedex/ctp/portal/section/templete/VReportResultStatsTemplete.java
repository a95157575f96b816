// Stand-in for the host platform's portal template: the table of a statistics report: its headers, figures and how cells merge.
package com.rentedex.ctp.portal.section.templete;

import java.util.List;
import java.util.Map;

public class VReportResultStatsTemplete extends VReportResultTemplete {

    private String chartStyle;
    private List<Map<String, Object>> rowHeaders;
    private Map<String, Object> colHeader;
    private List<Map<String, Object>> statsFields;
    private Map<String, Map<String, Object>> columnMergeExclude;
    private boolean columnMerge;
    private boolean rowMerge;
    private boolean groupMerge;

    public String getChartStyle() {
        return chartStyle;
    }

    public void setChartStyle(String chartStyle) {
        this.chartStyle = chartStyle;
    }

    public List<Map<String, Object>> getRowHeaders() {
        return rowHeaders;
    }

    public void setRowHeaders(List<Map<String, Object>> rowHeaders) {
        this.rowHeaders = rowHeaders;
    }

    public Map<String, Object> getColHeader() {
        return colHeader;
    }

    public void setColHeader(Map<String, Object> colHeader) {
        this.colHeader = colHeader;
    }

    public List<Map<String, Object>> getStatsFields() {
        return statsFields;
    }

    public void setStatsFields(List<Map<String, Object>> statsFields) {
        this.statsFields = statsFields;
    }

    public Map<String, Map<String, Object>> getColumnMergeExclude() {
        return columnMergeExclude;
    }

    public void setColumnMergeExclude(Map<String, Map<String, Object>> columnMergeExclude) {
        this.columnMergeExclude = columnMergeExclude;
    }

    public boolean isColumnMerge() {
        return columnMerge;
    }

    public void setColumnMerge(boolean columnMerge) {
        this.columnMerge = columnMerge;
    }

    public boolean isRowMerge() {
        return rowMerge;
    }

    public void setRowMerge(boolean rowMerge) {
        this.rowMerge = rowMerge;
    }

    public boolean isGroupMerge() {
        return groupMerge;
    }

    public void setGroupMerge(boolean groupMerge) {
        this.groupMerge = groupMerge;
    }
}
