// Stand-in for the host platform's cell of the head of a form statistics report: its name and the columns and rows it spans.
package com.rentedex.ctp.rest.resources.vo;

public class FormReportGridMetadataVO {

    private String name;
    private Integer colSpan;
    private Integer rowSpan;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getColSpan() {
        return colSpan;
    }

    public void setColSpan(Integer colSpan) {
        this.colSpan = colSpan;
    }

    public Integer getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(Integer rowSpan) {
        this.rowSpan = rowSpan;
    }
}
