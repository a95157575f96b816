// Stand-in for the host platform's cell of an exported sheet's head: its text and the columns it spans.
package com.rentedex.ctp.common.excel;

public class DataCell {

    private String content;
    private int colSpan = 1;
    private int rowSpan = 1;

    public DataCell() {
    }

    public DataCell(String content) {
        this.content = content;
    }

    /** A cell of this type (text, number ...); the type only formats it in a spreadsheet. */
    public DataCell(String content, int cellType) {
        this(content);
    }

    /** Called with the spreadsheet's cell once it is written, to style it; the export here writes text, so never. */
    public void afterCellRender(Object cell) {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }
}
