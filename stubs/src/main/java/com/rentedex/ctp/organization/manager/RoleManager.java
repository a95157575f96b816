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

    /** Gives the members (ids separated by commas) the role of this name in the account. */
    public void batchRole2Member(String roleName, Long accountId, String memberIds) throws BusinessException {
        for (String id : memberIds.split(",")) {
            if (!id.trim().isEmpty()) {
                orgManager.addRoleMember(roleName, accountId, Long.valueOf(id.trim()));
            }
        }
    }

    /** Takes the role of this name in the account from the entities ("Member|id", separated by commas). */
    public void delRole2Entity(String roleName, Long accountId, String entities) throws BusinessException {
        for (String entity : entities.split(",")) {
            String[] typeAndId = entity.trim().split("\\|");
            if (typeAndId.length == 2 && "Member".equals(typeAndId[0])) {
                orgManager.removeRoleMember(roleName, accountId, Long.valueOf(typeAndId[1]));
            }
        }
    }

    /** The role a new member of the account gets: its role GeneralStaff, null where it has none. */
    public V3xOrgRole getDefultRoleByAccount(long accountId) throws BusinessException {
        return orgManager.getRoleByName("GeneralStaff", accountId);
    }
}
