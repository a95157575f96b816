// Stand-in for the host platform's mobile portal template: a table with a head (and a second, crossed head row) and rows of texts.
package com.rentedex.ctp.portal.section.templete.mobile;

import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;

import java.util.ArrayList;
import java.util.List;

public class MTableTemplete extends BaseSectionTemplete {

    private String subject;
    private String moreLink;
    private String moreLinkParam;
    private String hasMore;
    private Integer dataNum;
    private List<String> resultListParam;
    private List<List<String>> result;
    private Integer resultSize;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public String getMoreLinkParam() {
        return moreLinkParam;
    }

    public void setMoreLinkParam(String moreLinkParam) {
        this.moreLinkParam = moreLinkParam;
    }

    public String getHasMore() {
        return hasMore;
    }

    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }

    public Integer getDataNum() {
        return dataNum;
    }

    public void setDataNum(Integer dataNum) {
        this.dataNum = dataNum;
    }

    public List<String> getResultListParam() {
        return resultListParam;
    }

    public void setResultListParam(List<String> resultListParam) {
        this.resultListParam = resultListParam;
    }

    public List<List<String>> getResult() {
        return result;
    }

    public void setResult(List<List<String>> result) {
        this.result = result;
    }

    public Integer getResultSize() {
        return resultSize;
    }

    public void setResultSize(Integer resultSize) {
        this.resultSize = resultSize;
    }

    private final List<TableHead> tableHeads = new ArrayList<TableHead>();
    private final List<TableHead> crossTableHeads = new ArrayList<TableHead>();

    public TableHead addTableHead() {
        TableHead head = new TableHead();
        tableHeads.add(head);
        return head;
    }

    /** A column of the crossed head row (of a crossed statistics table). */
    public TableHead addCrossTableHead() {
        TableHead head = new TableHead();
        crossTableHeads.add(head);
        return head;
    }

    public List<TableHead> getTableHeads() {
        return tableHeads;
    }

    public List<TableHead> getCrossTableHeads() {
        return crossTableHeads;
    }

    /** A column of the table's head: title, alignment, the columns and rows it spans. */
    public static class TableHead {

        private String title;
        private Integer align;
        private Integer colSpan;
        private Integer rowSpan;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Integer getAlign() {
            return align;
        }

        public void setAlign(Integer align) {
            this.align = align;
        }

        public Integer getColSpan() {
            return colSpan;
        }

        public void setColSpan(Integer colSpan) {
            this.colSpan = colSpan;
        }

        public Integer getRowSpan() {
            return rowSpan;
        }

        public void setRowSpan(Integer rowSpan) {
            this.rowSpan = rowSpan;
        }
    }
}
