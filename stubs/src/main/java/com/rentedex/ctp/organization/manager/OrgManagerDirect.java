// Stand-in for the host platform's direct organisation service: every member's language is the one of the start;
// relationships added are kept in memory; its members are the organisation's (orgManager).
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.OrganizationMessage;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.bo.V3xOrgRole;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrgManagerDirect {

    public Locale getMemberLocaleById(Long memberId) throws BusinessException {
        return Locale.getDefault();
    }

    private final List<V3xOrgRelationship> relationships = new ArrayList<V3xOrgRelationship>();

    /** Adds relationships between entities: they are kept while the start runs. */
    public void addOrgRelationships(List<V3xOrgRelationship> added) throws BusinessException {
        relationships.addAll(added);
    }

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /** The members of an account (all accounts' for null) that are in a department, as the host's direct service lists them
     *  (every member of the host is in one; the organisation file also holds members in none). */
    public List<V3xOrgMember> getAllMembers(Long accountId, boolean withChildAccounts) throws BusinessException {
        List<V3xOrgMember> all = new ArrayList<V3xOrgMember>();
        if (accountId != null) {
            all.addAll(orgManager.getAllMembers(accountId, withChildAccounts));
        } else {
            for (V3xOrgAccount account : orgManager.getAllAccounts()) {
                all.addAll(orgManager.getAllMembers(account.getId(), false));
            }
        }
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
        for (V3xOrgMember member : all) {
            if (member.getOrgDepartmentId() != null) {
                members.add(member);
            }
        }
        return members;
    }

    /** The members that "Type|id,Type|id" names (members, and the members of departments, posts ...). */
    public List<V3xOrgMember> getmembersByEntity(String typeAndIds) throws BusinessException {
        return orgManager.getMembersByTypeAndIds(typeAndIds);
    }

    /** Takes the role in the unit from its holders (the members named are those the caller gives it to next). */
    public void deleteRole2Entity(Long roleId, Long unitId, List<V3xOrgMember> members) throws BusinessException {
        orgManager.setRoleHolders(roleId, unitId, new ArrayList<Long>());
    }

    /** Gives the role of the account in the unit to the members among the entities. */
    public void addRole2Entities(Long roleId, Long accountId, List<V3xOrgEntity> entities, Long unitId) throws BusinessException {
        List<Long> holders = new ArrayList<Long>();
        for (V3xOrgEntity entity : entities) {
            if (entity instanceof V3xOrgMember) {
                holders.add(entity.getId());
            }
        }
        orgManager.setRoleHolders(roleId, unitId, holders);
    }

    /** Deletes the role. */
    public OrganizationMessage deleteRole(V3xOrgRole role) throws BusinessException {
        OrganizationMessage message = new OrganizationMessage();
        orgManager.removeEntity(role);
        message.addSuccessMsg(role);
        return message;
    }
}
