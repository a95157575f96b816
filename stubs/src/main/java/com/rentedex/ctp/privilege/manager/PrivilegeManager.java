// Stand-in for the host platform's privilege service: the host's roles and resources are not here, so making a
// role does nothing.
package com.rentedex.ctp.privilege.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.enums.RoleTypeEnum;

import java.util.List;

public class PrivilegeManager {

    public void createCustomRoleResource(String code, String name, RoleTypeEnum type, List<String> resourceCodes) throws BusinessException {
    }

    /** Deletes the role of this id and its menus: the host's roles are not here, so there is none to delete. */
    public void deleteByRole(Long roleId) throws BusinessException {
    }

    /** The menu of this id: the host's menus are not here, so a new menu of that id. */
    public com.rentedex.ctp.privilege.bo.PrivMenuBO findMenuById(Long id) throws BusinessException {
        com.rentedex.ctp.privilege.bo.PrivMenuBO menu = new com.rentedex.ctp.privilege.bo.PrivMenuBO();
        menu.setId(id);
        return menu;
    }

    /** Adds the menus under a role granted to these entities ("Type|id,..."): the host's menus are not here. */
    public void insertMenus(List<com.rentedex.ctp.privilege.bo.PrivMenuBO> menus, com.rentedex.ctp.organization.bo.V3xOrgRole role,
            String entities, boolean refresh) throws BusinessException {
    }
}
