// Stand-in for the host platform's direct organisation service: every member's language is the one of the start;
// relationships added are kept in memory; its members are the organisation's (orgManager).
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;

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

    /** The members of an account (all accounts' for null), as the organisation service gives them. */
    public List<V3xOrgMember> getAllMembers(Long accountId, boolean withChildAccounts) throws BusinessException {
        if (accountId != null) {
            return orgManager.getAllMembers(accountId, withChildAccounts);
        }
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
        for (V3xOrgAccount account : orgManager.getAllAccounts()) {
            members.addAll(orgManager.getAllMembers(account.getId(), false));
        }
        return members;
    }
}
