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

    /** The unit (account or department) or member of this id, null where it is not of that kind. */
    public <T extends com.rentedex.ctp.organization.bo.V3xOrgEntity> T getV3xOrgEntity(Class<T> type, Long id) throws BusinessException {
        Object entity = orgManager.getUnitById(id);
        if (entity == null) {
            entity = orgManager.getMemberById(id);
        }
        return type.isInstance(entity) ? type.cast(entity) : null;
    }

    /** The members of the account of this outside kind (OrgConstants.ExternalType's ordinal). */
    public <T extends com.rentedex.ctp.organization.bo.V3xOrgEntity> List<T> getAllV3xOrgEntityNoClone(Class<T> type, long accountId,
            int externalType) throws BusinessException {
        List<T> found = new java.util.ArrayList<T>();
        for (com.rentedex.ctp.organization.bo.V3xOrgMember member : orgManager.getAllMembers(accountId, false)) {
            if (type.isInstance(member) && Integer.valueOf(externalType).equals(member.getExternalType())) {
                found.add(type.cast(member));
            }
        }
        return found;
    }

    /** Every account, the group among them, by id. */
    public List<V3xOrgAccount> getAllAccounts() throws BusinessException {
        return orgManager.getAllAccounts();
    }
}
