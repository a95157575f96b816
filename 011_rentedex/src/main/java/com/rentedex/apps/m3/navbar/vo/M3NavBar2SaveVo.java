/*
 * Holds what gets saved for a navigation bar: an index app key and a list of bar items, each
 * exposed through a plain getter and setter.
 */
package com.rentedex.apps.m3.navbar.vo;

import java.util.List;

public class M3NavBar2SaveVo {
    /**
     * Defaults to -1 rather than 0 when never set.
     */
    long indexAppKey = -1;
    private List<M3NavBarItem2SaveVo> navBarList;

    public long getIndexAppKey() {
        return indexAppKey;
    }

    public void setIndexAppKey(long indexAppKey) {
        this.indexAppKey = indexAppKey;
    }

    public List<M3NavBarItem2SaveVo> getNavBarList() {
        return navBarList;
    }

    public void setNavBarList(List<M3NavBarItem2SaveVo> navBarList) {
        this.navBarList = navBarList;
    }
}
