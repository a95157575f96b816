// Stand-in for the host platform's menu rights: the menus are not here, so there is no cache of business menus to
// renew.
package com.rentedex.ctp.privilege.manager;

public class PrivilegeMenuManager {

    /** Renews the menus that business apps (such as reports) add. */
    public void updateBiz() {
    }

    /** The business menus the member may use in the account: the menus are not here, so none. */
    public java.util.List<com.rentedex.ctp.privilege.bo.PrivMenuBO> getBusinessMenuByMember(Long memberId, Long accountId) {
        return new java.util.ArrayList<com.rentedex.ctp.privilege.bo.PrivMenuBO>();
    }

    /** Deletes these menus: the host's menus are not here. */
    public void deleteMenu(Long[] ids) throws com.rentedex.ctp.common.exceptions.BusinessException {
    }

    /** Changes the order and path of these menus (id, sortid, path): the host's menus are not here. */
    public void updateMenuBatch(java.util.List<java.util.Map<String, Object>> menus) throws com.rentedex.ctp.common.exceptions.BusinessException {
    }
}
