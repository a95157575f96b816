// Stand-in for the host platform's cache of the organisation: it answers from the organisation that OrgManager holds.
package com.rentedex.ctp.organization.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.List;

public class OrgCache {

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /** Every account, the group among them, by id. */
    public List<V3xOrgAccount> getAllAccounts() throws BusinessException {
        return orgManager.getAllAccounts();
    }
}
