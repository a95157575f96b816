// Stand-in for the host platform's report engine: the design of a statistics report: the fields it groups by (row and column headers), the figures, the order and how cells merge.
package com.rentedex.ctp.report.engine.bean;

import com.rentedex.ctp.report.engine.po.ReportDesign;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractStatsDesignBean {

    private Long id;
    private String category;
    private List<HeaderField> rowHeaders;
    private HeaderField colHeader;
    private List<DisplayField> statsFields;
    private List<DisplayField> numberStatsFields;
    private List<OrderField> orderFields;
    private List<FilterField> filterFields;
    private Map<String, SimpleField> columnMergeExclude;
    private boolean cross;
    private boolean columnMerge;
    private boolean rowMerge;
    private boolean groupMerge;
    private boolean statsOrder;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<HeaderField> getRowHeaders() {
        return rowHeaders;
    }

    public void setRowHeaders(List<HeaderField> rowHeaders) {
        this.rowHeaders = rowHeaders;
    }

    public HeaderField getColHeader() {
        return colHeader;
    }

    public void setColHeader(HeaderField colHeader) {
        this.colHeader = colHeader;
    }

    public List<DisplayField> getStatsFields() {
        return statsFields;
    }

    public void setStatsFields(List<DisplayField> statsFields) {
        this.statsFields = statsFields;
    }

    public List<DisplayField> getNumberStatsFields() {
        return numberStatsFields;
    }

    public void setNumberStatsFields(List<DisplayField> numberStatsFields) {
        this.numberStatsFields = numberStatsFields;
    }

    public List<OrderField> getOrderFields() {
        return orderFields;
    }

    public void setOrderFields(List<OrderField> orderFields) {
        this.orderFields = orderFields;
    }

    public List<FilterField> getFilterFields() {
        return filterFields;
    }

    public void setFilterFields(List<FilterField> filterFields) {
        this.filterFields = filterFields;
    }

    public Map<String, SimpleField> getColumnMergeExclude() {
        return columnMergeExclude;
    }

    public void setColumnMergeExclude(Map<String, SimpleField> columnMergeExclude) {
        this.columnMergeExclude = columnMergeExclude;
    }

    public boolean isCross() {
        return cross;
    }

    public void setCross(boolean cross) {
        this.cross = cross;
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

    public boolean isStatsOrder() {
        return statsOrder;
    }

    public void setStatsOrder(boolean statsOrder) {
        this.statsOrder = statsOrder;
    }

    /** The design's field of this header, null where it has none. */
    public Field getField(HeaderField header) {
        return header;
    }

    /** The field of the list that is this column (table alias and name), null where none is. */
    public DisplayField getDisplayField(List<DisplayField> fields, SimpleField column) {
        for (DisplayField field : fields) {
            if (column.getName().equals(field.getName())
                    && (column.getAliasTableName() == null || column.getAliasTableName().equals(field.getAliasTableName()))) {
                return field;
            }
        }
        return null;
    }

    /** A design of the report with nothing chosen yet. */
    protected void init(ReportDesign design) {
        id = design.getId();
        category = design.getCategory();
        rowHeaders = new ArrayList<HeaderField>();
        statsFields = new ArrayList<DisplayField>();
        numberStatsFields = new ArrayList<DisplayField>();
        orderFields = new ArrayList<OrderField>();
        filterFields = new ArrayList<FilterField>();
        columnMergeExclude = new LinkedHashMap<String, SimpleField>();
    }
}
