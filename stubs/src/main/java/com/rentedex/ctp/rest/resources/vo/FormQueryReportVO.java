// Stand-in for the host platform's form query or report as the REST interface names it: its id and the kind of list.
package com.rentedex.ctp.rest.resources.vo;

public class FormQueryReportVO {

    private Long id;
    private Integer listtype;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getListtype() {
        return listtype;
    }

    public void setListtype(Integer listtype) {
        this.listtype = listtype;
    }
}
