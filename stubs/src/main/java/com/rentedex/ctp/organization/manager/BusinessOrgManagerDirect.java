// Stand-in for the host platform's service of business organisations (accounts of ExternalType Interconnect4) kept in
// the organisation that orgManager holds: their members are open to every member of the organisation.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BusinessOrgManagerDirect {

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /** The business organisations the member may reach from the account. */
    public List<V3xOrgAccount> getAccessBusiness(Long memberId, Long accountId) throws BusinessException {
        List<V3xOrgAccount> found = new ArrayList<V3xOrgAccount>();
        for (V3xOrgAccount account : orgManager.getAllAccounts()) {
            if (Integer.valueOf(OrgConstants.ExternalType.Interconnect4.ordinal()).equals(account.getExternalType())) {
                found.add(account);
            }
        }
        return found;
    }

    /** The ids of the business organisation's members the member may see. */
    public Set<Long> getAccessBusinessMember(Long memberId, Long businessId) throws BusinessException {
        Set<Long> ids = new HashSet<Long>();
        for (V3xOrgMember m : orgManager.getAllMembers(businessId)) {
            ids.add(m.getId());
        }
        return ids;
    }

    /** A business department's members (with those of the departments below it unless firstLayer). */
    public List<V3xOrgMember> getMembersByDepartment(Long departmentId, boolean firstLayer) throws BusinessException {
        return orgManager.getMembersByDepartment(departmentId, firstLayer);
    }
}
