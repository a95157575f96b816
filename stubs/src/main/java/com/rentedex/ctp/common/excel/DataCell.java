// Stand-in for the host platform's cell of an exported sheet's head: its text and the columns it spans.
package com.rentedex.ctp.common.excel;

public class DataCell {

    private String content;
    private int colSpan = 1;

    public DataCell(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getColSpan() {
        return colSpan;
    }

    public void setColSpan(int colSpan) {
        this.colSpan = colSpan;
    }
}
