// Stand-in for the host platform's portal section template of rows, each with its own cells.
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.List;

public class MultiRowVariableColumnTemplete extends BaseSectionTemplete {

    private final List<Row> rows = new ArrayList<Row>();
    private int dataNum;

    private boolean showBottomButton;

    /** Whether the section shows its bottom buttons. */
    public boolean isShowBottomButton() {
        return showBottomButton;
    }

    public void setShowBottomButton(boolean showBottomButton) {
        this.showBottomButton = showBottomButton;
    }

    public Row addRow() {
        Row row = new Row();
        rows.add(row);
        return row;
    }

    public List<Row> getRows() {
        return rows;
    }

    /** {rows} that the section shows: the count preference, else as many as fit its height (25 px a row), 8 without either. */
    public int[] getPageSize(java.util.Map<String, String> preference) {
        String count = preference.get("count");
        if (count != null && count.trim().matches("\\d+")) {
            return new int[] {Integer.parseInt(count.trim())};
        }
        String height = preference.get("height");
        if (height != null && height.trim().matches("\\d+")) {
            return new int[] {Math.max(1, Integer.parseInt(height.trim()) / 25)};
        }
        return new int[] {8};
    }

    /** How many rows the section shows. */
    public int getDataNum() {
        return dataNum;
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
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

    public static class Cell {

        private String cellContent;
        private String cellContentHTML;
        private String alt;
        private String linkURL;
        private OPEN_TYPE openType;
        private int cellWidth;
        private int cellContentWidth;
        private final List<String> extClasses = new ArrayList<String>();
        private final List<String> extPreClasses = new ArrayList<String>();
        private final List<String> extIcons = new ArrayList<String>();

        private String className;
        /** Whether the page treats the cell specially (such as a state that may be changed in place). */
        private boolean flag;

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        /** The style of the cell (such as the one of an unread subject). */
        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getCellContent() {
            return cellContent;
        }

        public void setCellContent(String cellContent) {
            this.cellContent = cellContent;
        }

        public String getCellContentHTML() {
            return cellContentHTML;
        }

        public void setCellContentHTML(String cellContentHTML) {
            this.cellContentHTML = cellContentHTML;
        }

        public String getAlt() {
            return alt;
        }

        public void setAlt(String alt) {
            this.alt = alt;
        }

        public String getLinkURL() {
            return linkURL;
        }

        public void setLinkURL(String linkURL) {
            this.linkURL = linkURL;
        }

        public void setLinkURL(String linkURL, OPEN_TYPE openType) {
            this.linkURL = linkURL;
            this.openType = openType;
        }

        public OPEN_TYPE getOpenType() {
            return openType;
        }

        public void setOpenType(OPEN_TYPE openType) {
            this.openType = openType;
        }

        /** What the page does on an event of the cell (by event name: the handler's name and parameter). */
        private java.util.Map<String, java.util.Map<String, String>> handler;

        public java.util.Map<String, java.util.Map<String, String>> getHandler() {
            return handler;
        }

        public void setHandler(java.util.Map<String, java.util.Map<String, String>> handler) {
            this.handler = handler;
        }

        public int getCellWidth() {
            return cellWidth;
        }

        public void setCellWidth(int cellWidth) {
            this.cellWidth = cellWidth;
        }

        public int getCellContentWidth() {
            return cellContentWidth;
        }

        public void setCellContentWidth(int cellContentWidth) {
            this.cellContentWidth = cellContentWidth;
        }

        public void addExtClasses(String classes) {
            extClasses.add(classes);
        }

        public List<String> getExtClasses() {
            return extClasses;
        }

        public void addExtPreClasses(String classes) {
            extPreClasses.add(classes);
        }

        public List<String> getExtPreClasses() {
            return extPreClasses;
        }

        public void addExtIcon(String icon) {
            extIcons.add(icon);
        }

        public List<String> getExtIcons() {
            return extIcons;
        }
    }
}
