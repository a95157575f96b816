// Stand-in for the host platform's service that writes the organisation: the organisation here is the one that
// OrgManager holds in memory, so a member that a caller changed in place is kept as it is while the start runs; each
// change fires the host's organisation event of it (OrgManagerDirect.put).
package com.rentedex.ctp.organization.services;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;

public class OrganizationServices {

    public void updateMember(V3xOrgMember member) throws BusinessException {
        OrgManagerDirect.put(orgManager, this, member);
    }

    private com.rentedex.ctp.organization.manager.OrgManager orgManager;

    public void setOrgManager(com.rentedex.ctp.organization.manager.OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void addMember(V3xOrgMember member) throws BusinessException {
        member.setIdIfNew();
        OrgManagerDirect.put(orgManager, this, member);
    }

    /** Adds or updates the members of the account; each member's id with "0", or "1:" and the reason it was refused (a
     *  login name that another member has). */
    public java.util.Map<Long, String> synchMember(java.util.List<V3xOrgMember> members, boolean b1, boolean b2, Long accountId)
            throws BusinessException {
        java.util.Map<Long, String> result = new java.util.LinkedHashMap<Long, String>();
        for (V3xOrgMember member : members) {
            V3xOrgMember other = member.getLoginName() == null ? null : orgManager.getMemberByLoginName(member.getLoginName());
            if (other != null && !other.getId().equals(member.getId())) {
                result.put(member.getId(), "1:login name " + member.getLoginName() + " is taken");
            } else {
                OrgManagerDirect.put(orgManager, this, member);
                result.put(member.getId(), "0");
            }
        }
        return result;
    }

    public void addDepartment(com.rentedex.ctp.organization.bo.V3xOrgDepartment department, long parentId) throws BusinessException {
        department.setIdIfNew();
        department.setSuperior(parentId);
        OrgManagerDirect.put(orgManager, this, department);
    }

    public void updateDepartment(com.rentedex.ctp.organization.bo.V3xOrgDepartment department, long parentId) throws BusinessException {
        department.setSuperior(parentId);
        OrgManagerDirect.put(orgManager, this, department);
    }

    public void addPost(com.rentedex.ctp.organization.bo.V3xOrgPost post) throws BusinessException {
        post.setIdIfNew();
        OrgManagerDirect.put(orgManager, this, post);
    }

    public void updatePost(com.rentedex.ctp.organization.bo.V3xOrgPost post) throws BusinessException {
        OrgManagerDirect.put(orgManager, this, post);
    }

    public void addLevel(com.rentedex.ctp.organization.bo.V3xOrgLevel level) throws BusinessException {
        level.setIdIfNew();
        OrgManagerDirect.put(orgManager, this, level);
    }

    public void updateLevel(com.rentedex.ctp.organization.bo.V3xOrgLevel level) throws BusinessException {
        OrgManagerDirect.put(orgManager, this, level);
    }

    public void updateDepartment(com.rentedex.ctp.organization.bo.V3xOrgDepartment department) throws BusinessException {
        OrgManagerDirect.put(orgManager, this, department);
    }

    public void addAccount(com.rentedex.ctp.organization.bo.V3xOrgAccount account) throws BusinessException {
        account.setIdIfNew();
        OrgManagerDirect.put(orgManager, this, account);
    }

    public void updateAccount(com.rentedex.ctp.organization.bo.V3xOrgAccount account) throws BusinessException {
        OrgManagerDirect.put(orgManager, this, account);
    }
}
