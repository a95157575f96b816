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

    /** The relationships of the kind from the source (one id, or any of a list; any for null) in the account whose objectives have these values. */
    public List<com.rentedex.ctp.organization.bo.V3xOrgRelationship> getV3xOrgRelationship(com.rentedex.ctp.organization.OrgConstants.RelationshipType type,
            Object sourceId, Long accountId, java.util.EnumMap<com.rentedex.ctp.organization.OrgConstants.RelationshipObjectiveName, Object> objectives)
            throws BusinessException {
        // the source: one id, or a list of them (any of which)
        if (!(sourceId instanceof java.util.Collection)) {
            return orgManager.getV3xOrgRelationship(type, (Long) sourceId, accountId, objectives);
        }
        List<com.rentedex.ctp.organization.bo.V3xOrgRelationship> found = new java.util.ArrayList<com.rentedex.ctp.organization.bo.V3xOrgRelationship>();
        for (com.rentedex.ctp.organization.bo.V3xOrgRelationship relationship : orgManager.getV3xOrgRelationship(type, null, accountId, objectives)) {
            if (((java.util.Collection<?>) sourceId).contains(relationship.getSourceId())) {
                found.add(relationship);
            }
        }
        return found;
    }

    /** The entity itself, not a copy (the cache's own: not to be changed). */
    public <T extends com.rentedex.ctp.organization.bo.V3xOrgEntity> T getV3xOrgEntityNoClone(Class<T> type, Long id) throws BusinessException {
        return getV3xOrgEntity(type, id);
    }

    /** The accounts' departments, posts, levels or members (of every account for null). */
    public <T extends com.rentedex.ctp.organization.bo.V3xOrgEntity> List<T> getAllV3xOrgEntity(Class<T> type, Long accountId) throws BusinessException {
        List<T> found = new java.util.ArrayList<T>();
        for (V3xOrgAccount account : orgManager.getAllAccounts()) {
            if (accountId != null && !accountId.equals(account.getId())) {
                continue;
            }
            List<?> all = type == com.rentedex.ctp.organization.bo.V3xOrgPost.class ? orgManager.getAllPosts(account.getId())
                    : type == com.rentedex.ctp.organization.bo.V3xOrgLevel.class ? orgManager.getAllLevels(account.getId())
                    : type == com.rentedex.ctp.organization.bo.V3xOrgDepartment.class ? orgManager.getAllDepartments(account.getId())
                    : orgManager.getAllMembers(account.getId(), false);
            for (Object entity : all) {
                if (type.isInstance(entity)) {
                    found.add(type.cast(entity));
                }
            }
        }
        return found;
    }

    /** As getAllV3xOrgEntity: the entities themselves, not copies. */
    public <T extends com.rentedex.ctp.organization.bo.V3xOrgEntity> List<T> getAllV3xOrgEntityNoClone(Class<T> type, Long accountId) throws BusinessException {
        return getAllV3xOrgEntity(type, accountId);
    }

    /** The departments of the account. */
    public List<com.rentedex.ctp.organization.bo.V3xOrgDepartment> getChildDeptByAccountId(Long accountId) throws BusinessException {
        return orgManager.getAllDepartments(accountId);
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
