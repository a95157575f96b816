// Stand-in for the host platform's enumeration with its items, as the enumeration service hands it out.
package com.rentedex.ctp.common.po.ctpenumnew;

import java.util.ArrayList;
import java.util.List;

public class CtpEnumBean {

    private Long id;
    private String enumname;
    private Long parentId;
    private Integer enumtype;
    private List<CtpEnumItem> items = new ArrayList<CtpEnumItem>();

    public CtpEnumBean(CtpEnum ctpEnum, List<CtpEnumItem> items) {
        this.id = ctpEnum.getId();
        this.enumname = ctpEnum.getEnumname();
        this.parentId = ctpEnum.getParentId();
        this.enumtype = ctpEnum.getEnumtype();
        this.items = items;
    }

    public Long getId() {
        return id;
    }

    public String getEnumname() {
        return enumname;
    }

    public Long getParentId() {
        return parentId;
    }

    public Integer getEnumtype() {
        return enumtype;
    }

    public List<CtpEnumItem> getItems() {
        return items;
    }
}
