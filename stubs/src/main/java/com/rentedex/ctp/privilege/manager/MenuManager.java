// Stand-in for the host platform's manager of menus: the menus are those of bean privilegeMenuManager.
package com.rentedex.ctp.privilege.manager;

public class MenuManager {

    /** The menu of this id, null where there is none. */
    public com.rentedex.ctp.privilege.bo.PrivMenuBO findById(long id) {
        return ((PrivilegeMenuManager) com.rentedex.ctp.common.AppContext.getBean("privilegeMenuManager")).findById(id);
    }
}
