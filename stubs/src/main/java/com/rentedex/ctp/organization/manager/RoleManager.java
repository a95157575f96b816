// Stand-in for the host platform's role service: whether a role's name or code is taken in its account.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgRole;

public class RoleManager {

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /** Whether another role of the account has the role's name. */
    public boolean checkDulipName(V3xOrgRole role) throws BusinessException {
        for (V3xOrgRole other : orgManager.getAllRoles(role.getOrgAccountId())) {
            if (!other.getId().equals(role.getId()) && other.getName().equals(role.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether another role of the account has the role's code. */
    public boolean checkDulipCode(V3xOrgRole role) throws BusinessException {
        for (V3xOrgRole other : orgManager.getAllRoles(role.getOrgAccountId())) {
            if (!other.getId().equals(role.getId()) && other.getCode() != null && other.getCode().equals(role.getCode())) {
                return true;
            }
        }
        return false;
    }
}
