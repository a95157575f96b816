// Stand-in for the host platform's column of the head of a form query's result: title, alignment, columns and rows it spans.
package com.rentedex.ctp.rest.resources.vo;

public class FormQueryReportDataMetadataVO {

    private String title;
    private Integer align;
    private Integer colSpan;
    private Integer rowSpan;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getAlign() {
        return align;
    }

    public void setAlign(Integer align) {
        this.align = align;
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
