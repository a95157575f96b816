// Stand-in for the host platform's manager of menus: the menus are those of bean privilegeMenuManager and the business
// menus of bean businessManager.
package com.rentedex.ctp.privilege.manager;

public class MenuManager {

    /** The menu of this id (a business menu: businessManager's), null where there is none. */
    public com.rentedex.ctp.privilege.bo.PrivMenuBO findById(long id) {
        com.rentedex.ctp.privilege.bo.PrivMenuBO menu =
                ((PrivilegeMenuManager) com.rentedex.ctp.common.AppContext.getBean("privilegeMenuManager")).findById(id);
        return menu != null ? menu : business().findMenuById(id);
    }

    /** The business configurations' own menus that the member may use in the account. */
    public java.util.List<com.rentedex.ctp.privilege.bo.PrivMenuBO> getBusinessMenuByMember(long memberId, long accountId) {
        return business().getBusinessMenuByMember(memberId, accountId);
    }

    private static com.rentedex.ctp.form.modules.business.BusinessManager business() {
        return (com.rentedex.ctp.form.modules.business.BusinessManager) com.rentedex.ctp.common.AppContext.getBean("businessManager");
    }
}
