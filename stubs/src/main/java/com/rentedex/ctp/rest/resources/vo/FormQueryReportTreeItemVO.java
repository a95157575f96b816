// Stand-in for the host platform's item of the tree of form statistics: id, title and kind (0 a folder, 2 a chart).
package com.rentedex.ctp.rest.resources.vo;

public class FormQueryReportTreeItemVO {

    private String id;
    private String title;
    private Integer itemtype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getItemtype() {
        return itemtype;
    }

    public void setItemtype(Integer itemtype) {
        this.itemtype = itemtype;
    }
}
