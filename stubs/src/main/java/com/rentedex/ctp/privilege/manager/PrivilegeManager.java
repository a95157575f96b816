// Stand-in for the host platform's privilege service: the host's roles and resources are not here, so making a
// role does nothing.
package com.rentedex.ctp.privilege.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.enums.RoleTypeEnum;

import java.util.List;

public class PrivilegeManager {

    public void createCustomRoleResource(String code, String name, RoleTypeEnum type, List<String> resourceCodes) throws BusinessException {
    }
}
