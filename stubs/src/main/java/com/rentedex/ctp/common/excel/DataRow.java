// Stand-in for the host platform's row of an exported sheet: its cells, each a value and a cell type.
package com.rentedex.ctp.common.excel;

import java.util.ArrayList;
import java.util.List;

public class DataRow {

    private final List<String> cells = new ArrayList<String>();

    /** Adds a cell; the type (text, number, date ...) only formats it in a spreadsheet, so the value is kept as text. */
    public void addDataCell(Object value, int type) {
        cells.add(value == null ? "" : String.valueOf(value));
    }

    public List<String> getCells() {
        return cells;
    }

    /** Adds a cell made already (its text). */
    public void addDataCell(DataCell cell) {
        cells.add(cell.getContent() == null ? "" : cell.getContent());
    }
}
