// Stand-in for the host platform's exported sheet: its name, title, column names and rows.
package com.rentedex.ctp.common.excel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataRecord {

    private String sheetName;
    private String title;
    private String[] columnName;
    private final List<DataRow> rows = new ArrayList<DataRow>();

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String[] getColumnName() {
        return columnName;
    }

    public void setColumnName(String[] columnName) {
        this.columnName = columnName;
    }

    public void addDataRow(DataRow... added) {
        rows.addAll(Arrays.asList(added));
    }

    public List<DataRow> getRows() {
        return rows;
    }

    private short[] columnWith;

    /** The columns' widths, in characters. */
    public short[] getColumnWith() {
        return columnWith;
    }

    public void setColumnWith(short[] columnWith) {
        this.columnWith = columnWith;
    }

    private List<List<DataCell>> dataHeadList;

    /** The sheet's head rows (above the rows), each cell spanning its columns; where there are none the column names head it. */
    public List<List<DataCell>> getDataHeadList() {
        return dataHeadList;
    }

    public void setDataHeadList(List<List<DataCell>> dataHeadList) {
        this.dataHeadList = dataHeadList;
    }
}
