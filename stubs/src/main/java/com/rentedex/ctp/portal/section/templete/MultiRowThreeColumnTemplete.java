// Stand-in for the host platform's portal template of rows of three columns: subject (with its link, tip and style),
// date and how the link opens.
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MultiRowThreeColumnTemplete extends BaseSectionTemplete {

    private final List<Row> rows = new ArrayList<Row>();

    public Row addRow() {
        Row row = new Row();
        rows.add(row);
        return row;
    }

    public List<Row> getRows() {
        return rows;
    }

    public static class Row {
        private String subject;
        private String alt;
        private String className;
        private Date createDate;
        private OPEN_TYPE openType;
        private String link;

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getAlt() {
            return alt;
        }

        public void setAlt(String alt) {
            this.alt = alt;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public Date getCreateDate() {
            return createDate;
        }

        public void setCreateDate(Date createDate) {
            this.createDate = createDate;
        }

        public OPEN_TYPE getOpenType() {
            return openType;
        }

        public void setOpenType(OPEN_TYPE openType) {
            this.openType = openType;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
