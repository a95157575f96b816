/*
 * Bundles the new navigation bar's display attributes with its ordered list of M3NavBarViewVo
 * entries into one Serializable result.
 */
package com.rentedex.apps.m3.navbar.vo;

import java.io.Serializable;
import java.util.List;

public class NewNavbarViewVo implements Serializable {
    private static final long serialVersionUID = 5223849867787813631L;
    private NewNavbarAttrViewVo navBarAttribute;
    /**
     * Serializing succeeds only when the attribute object, the list and every element in it are
     * Serializable too.
     */
    private List<M3NavBarViewVo> navBarList;

    public NewNavbarAttrViewVo getNavBarAttribute() {
        return navBarAttribute;
    }

    public void setNavBarAttribute(NewNavbarAttrViewVo navBarAttribute) {
        this.navBarAttribute = navBarAttribute;
    }

    public List<M3NavBarViewVo> getNavBarList() {
        return navBarList;
    }

    public void setNavBarList(List<M3NavBarViewVo> navBarList) {
        this.navBarList = navBarList;
    }
}
