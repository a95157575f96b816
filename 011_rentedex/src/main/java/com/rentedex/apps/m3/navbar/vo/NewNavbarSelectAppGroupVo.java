/*
 * Groups the selectable apps for the new navigation bar under one type name. The list is stored by
 * reference and stays null until it is set.
 */
package com.rentedex.apps.m3.navbar.vo;

import java.util.List;

public class NewNavbarSelectAppGroupVo {
    String typeName;
    List<NewNavbarSelectAppVo> appList;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<NewNavbarSelectAppVo> getAppList() {
        return appList;
    }

    public void setAppList(List<NewNavbarSelectAppVo> appList) {
        this.appList = appList;
    }
}
