// Stand-in for the host platform's manager of roles' privileges (bean privilegeManage): a member's menus are those of
// bean privilegeMenuManager (host/menu.properties).
package com.rentedex.ctp.privilege.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeManage {

    /** The menus the member may use in the account, by order. */
    public List<PrivMenuBO> getMenusOfMember(Long memberId, Long accountId) throws BusinessException {
        PrivilegeMenuManager menus = (PrivilegeMenuManager) AppContext.getBean("privilegeMenuManager");
        return new ArrayList<PrivMenuBO>(menus.getMenus(memberId, accountId).values());
    }
}
