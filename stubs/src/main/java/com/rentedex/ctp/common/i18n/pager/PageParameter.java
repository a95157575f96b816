// Stand-in for the host platform's page of a paged list: its number (from 1) and size.
package com.rentedex.ctp.common.i18n.pager;

public class PageParameter {

    private final int page;
    private final int size;

    public PageParameter(int page, int size) {
        this.page = page;
        this.size = size;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }
}
