// Stand-in for the host platform's portal template of rows of four columns: subject (with its link), sender, date and
// category.
package com.rentedex.ctp.portal.section.templete;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MultiRowFourColumnTemplete extends BaseSectionTemplete {

    private final List<Row> rows = new ArrayList<Row>();

    private final List<String> rowNames = new ArrayList<String>();

    /** Names a column that the rows show. */
    public void addRowName(String name) {
        rowNames.add(name);
    }

    public List<String> getRowNames() {
        return rowNames;
    }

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
        private String link;
        private String createMemberName;
        private Date createDate;
        private String category;
        private String categoryLink;

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getCreateMemberName() {
            return createMemberName;
        }

        public void setCreateMemberName(String createMemberName) {
            this.createMemberName = createMemberName;
        }

        public Date getCreateDate() {
            return createDate;
        }

        public void setCreateDate(Date createDate) {
            this.createDate = createDate;
        }

        public String getCategory() {
            return category;
        }

        public String getCategoryLink() {
            return categoryLink;
        }

        /** The category and the link it opens (none for null). */
        public void setCategory(String category, String categoryLink) {
            this.category = category;
            this.categoryLink = categoryLink;
        }
    }
}
