// Stand-in for the host platform's tree of form statistics as the REST interface gives it: the node, its caption and the items below it.
package com.rentedex.ctp.rest.resources.vo;

import java.util.List;

public class FormQueryReportTreeVO {

    private String id;
    private String caption;
    private List<FormQueryReportTreeItemVO> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public List<FormQueryReportTreeItemVO> getList() {
        return list;
    }

    public void setList(List<FormQueryReportTreeItemVO> list) {
        this.list = list;
    }
}
