// Stand-in for the host report engine's column head of a result table.
package com.rentedex.ctp.report.data.bo;

public class DataHead {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
