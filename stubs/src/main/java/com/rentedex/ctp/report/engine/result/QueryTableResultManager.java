// Stand-in for the host platform's report engine: the rows of query reports, a page of them with the fields shown.
package com.rentedex.ctp.report.engine.result;

import java.util.List;
import java.util.Map;

public class QueryTableResultManager {

    /** A field of a query report's table. */
    public static class FieldWrap {
        private String display;
        private String key;
        private String fieldComType;
        private String formatType;
        private boolean enableSort;
        private String dataIndex;
        private boolean showOrHide;
        private boolean autoWidth;
        private int width;

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getFieldComType() {
            return fieldComType;
        }

        public void setFieldComType(String fieldComType) {
            this.fieldComType = fieldComType;
        }

        public String getFormatType() {
            return formatType;
        }

        public void setFormatType(String formatType) {
            this.formatType = formatType;
        }

        public boolean isEnableSort() {
            return enableSort;
        }

        public void setEnableSort(boolean enableSort) {
            this.enableSort = enableSort;
        }

        public String getDataIndex() {
            return dataIndex;
        }

        public void setDataIndex(String dataIndex) {
            this.dataIndex = dataIndex;
        }

        public boolean isShowOrHide() {
            return showOrHide;
        }

        public void setShowOrHide(boolean showOrHide) {
            this.showOrHide = showOrHide;
        }

        public boolean isAutoWidth() {
            return autoWidth;
        }

        public void setAutoWidth(boolean autoWidth) {
            this.autoWidth = autoWidth;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /** A page of a query report's rows. */
    public static class TableResult {
        private int page;
        private int size;
        private int pages;
        private int total;
        private List<Map<String, Object>> data;
        private boolean penetratable;
        private List<FieldWrap> fields;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<Map<String, Object>> getData() {
            return data;
        }

        public void setData(List<Map<String, Object>> data) {
            this.data = data;
        }

        public boolean isPenetratable() {
            return penetratable;
        }

        public void setPenetratable(boolean penetratable) {
            this.penetratable = penetratable;
        }

        public List<FieldWrap> getFields() {
            return fields;
        }

        public void setFields(List<FieldWrap> fields) {
            this.fields = fields;
        }
    }
}
