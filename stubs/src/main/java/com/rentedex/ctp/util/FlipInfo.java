// Stand-in for the host platform's page of a list: the page asked for and the rows found.
package com.rentedex.ctp.util;

import java.util.List;

public class FlipInfo {

    private int page = 1;
    private int size = 20;
    private int total;
    /** The page's rows; empty until a query fills it (callers add to it). */
    private List data = new java.util.ArrayList();

    public FlipInfo() {
    }

    /** The page (from 1) of the default size. */
    public FlipInfo(Integer page) {
        this.page = page == null ? 1 : page;
    }

    public FlipInfo(int page, int size) {
        this.page = page;
        this.size = size;
    }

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
    }

    private boolean needTotal = true;
    private java.util.Map params = new java.util.HashMap();

    /** Whether the total is counted with the page; true unless set otherwise. */
    public boolean isNeedTotal() {
        return needTotal;
    }

    public void setNeedTotal(boolean needTotal) {
        this.needTotal = needTotal;
    }

    /** The number of rows found (the total). */
    public int getDataCount() {
        return total;
    }

    /** The query's conditions, kept with the page for the screen. */
    public java.util.Map getParams() {
        return params;
    }

    public void setParams(java.util.Map params) {
        this.params = params;
    }

    /** The field the rows are sorted by, and the order (asc or desc). */
    private String sortField;
    private String sortOrder;

    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    /** The number of pages the total fills. */
    public int getPages() {
        return size <= 0 ? 0 : (total + size - 1) / size;
    }

    /** The index of the page's first row (0 for page 0 or 1, and where the page holds every row: size -1). */
    public Integer getStartAt() {
        return page <= 1 || size < 0 ? 0 : (page - 1) * size;
    }
}
