// Stand-in for the host platform's menu rights: the menus are not here, so there is no cache of business menus to
// renew.
package com.rentedex.ctp.privilege.manager;

public class PrivilegeMenuManager {

    /** Renews the menus that business apps (such as reports) add. */
    public void updateBiz() {
    }
}
