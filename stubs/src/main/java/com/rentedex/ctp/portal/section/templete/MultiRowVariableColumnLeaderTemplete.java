// Stand-in for the host platform's portal template of the leaders' schedules: rows of cells, as
// MultiRowVariableColumnTemplete shows them.
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiRowVariableColumnLeaderTemplete extends BaseSectionTemplete {

    private final List<Row> rows = new ArrayList<Row>();

    public Row addRow() {
        Row row = new Row();
        rows.add(row);
        return row;
    }

    public List<Row> getRows() {
        return rows;
    }

    /** {rows} that the section shows, as MultiRowVariableColumnTemplete counts them. */
    public int[] getPageSize(Map<String, String> preference) {
        return new MultiRowVariableColumnTemplete().getPageSize(preference);
    }

    public static class Row {

        private final List<Cell> cells = new ArrayList<Cell>();

        public Cell addCell() {
            Cell cell = new Cell();
            cells.add(cell);
            return cell;
        }

        public List<Cell> getCells() {
            return cells;
        }
    }

    public static class Cell extends MultiRowVariableColumnTemplete.Cell {
    }
}
