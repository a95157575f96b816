// Stand-in for the host platform's portal section template for mobile clients: a list of rows, each a subject with its
// date and link.
package com.rentedex.ctp.portal.section.templete.mobile;

import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.ArrayList;
import java.util.List;

public class MListTemplete extends BaseSectionTemplete {

    private final List<Row> rows = new ArrayList<Row>();
    private int dataNum;

    public Row addRow() {
        Row row = new Row();
        rows.add(row);
        return row;
    }

    public List<Row> getRows() {
        return rows;
    }

    /** How many rows there are in all. */
    public int getDataNum() {
        return dataNum;
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    private String moreLink;

    /** The address of the whole list. */
    public String getMoreLink() {
        return moreLink;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    /** The date as the mobile list shows it (yyyy-MM-dd HH:mm), "" for none. */
    public static String showDate(java.util.Date date) {
        return date == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    public static class Row {

        private String subject;
        private String createDate;
        private String link;
        private String readFlag;
        private String createMember;
        private String state;
        private String icon;
        private String category;

        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        /** A second line of the row (such as a file's size). */
        public String getCategory() { return category; }
        public void setCategory(String category) { this.category = category; }

        public String getReadFlag() {
            return readFlag;
        }

        public void setReadFlag(String readFlag) {
            this.readFlag = readFlag;
        }

        public String getCreateMember() {
            return createMember;
        }

        public void setCreateMember(String createMember) {
            this.createMember = createMember;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
