/*
 * Carries a custom portal's ID and default index app key, both as strings, together with the
 * bottom navigation bar to save for it.
 */
package com.rentedex.apps.m3.portal.vo;

import com.rentedex.apps.m3.navbar.vo.M3NavBar2SaveVo;

import java.io.Serializable;

public class M3CustomPortalSet2SaveVo implements Serializable {

    private static final long serialVersionUID = 5225849867787816661L;

    private String portalID;
    /**
     * Holds the key of the app to open as the portal's index page.
     */
    private String indexAppKey;

    private M3NavBar2SaveVo navBar;

    public String getPortalID() {
        return portalID;
    }

    public void setPortalID(String portalID) {
        this.portalID = portalID;
    }

    public String getIndexAppKey() {
        return indexAppKey;
    }

    public void setIndexAppKey(String indexAppKey) {
        this.indexAppKey = indexAppKey;
    }

    public M3NavBar2SaveVo getNavBar() {
        return navBar;
    }

    public void setNavBar(M3NavBar2SaveVo navBar) {
        this.navBar = navBar;
    }
}
