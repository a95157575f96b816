// Stand-in for the host platform's page of a list: the page asked for and the rows found.
package com.rentedex.ctp.util;

import java.util.List;

public class FlipInfo {

    private int page = 1;
    private int size = 20;
    private int total;
    private List data;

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
}
