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

    /** The relationships of the kind from the source in the account whose objectives have these values. */
    public List<com.rentedex.ctp.organization.bo.V3xOrgRelationship> getV3xOrgRelationship(com.rentedex.ctp.organization.OrgConstants.RelationshipType type,
            Long sourceId, Long accountId, java.util.EnumMap<com.rentedex.ctp.organization.OrgConstants.RelationshipObjectiveName, Object> objectives)
            throws BusinessException {
        return orgManager.getV3xOrgRelationship(type, sourceId, accountId, objectives);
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

    /** The units of this kind below the unit with this path (their paths begin with it), by path. */
    public <T extends com.rentedex.ctp.organization.bo.V3xOrgUnit> List<T> getChildUnitsByPath(Class<T> type, String path)
            throws BusinessException {
        List<T> found = new java.util.ArrayList<T>();
        for (com.rentedex.ctp.organization.bo.V3xOrgUnit unit : units()) {
            if (type.isInstance(unit) && unit.getPath().startsWith(path) && unit.getPath().length() > path.length()) {
                found.add(type.cast(unit));
            }
        }
        return found;
    }

    /** The unit with this path, null where there is none. */
    public com.rentedex.ctp.organization.bo.V3xOrgUnit getV3xOrgUnitByPath(String path) throws BusinessException {
        for (com.rentedex.ctp.organization.bo.V3xOrgUnit unit : units()) {
            if (unit.getPath().equals(path)) {
                return unit;
            }
        }
        return null;
    }

    /** Every account, then the departments of each, by path. */
    private List<com.rentedex.ctp.organization.bo.V3xOrgUnit> units() throws BusinessException {
        List<com.rentedex.ctp.organization.bo.V3xOrgUnit> units = new java.util.ArrayList<com.rentedex.ctp.organization.bo.V3xOrgUnit>();
        units.addAll(orgManager.getAllAccounts());
        for (V3xOrgAccount account : orgManager.getAllAccounts()) {
            units.addAll(orgManager.getAllDepartments(account.getId()));
        }
        return units;
    }
}
