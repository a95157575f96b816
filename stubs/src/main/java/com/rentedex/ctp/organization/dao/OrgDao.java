// Stand-in for the host platform's store of the organisation: roles (table OrgRole) and their menu resources
// (table PrivRoleResource).
package com.rentedex.ctp.organization.dao;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.po.OrgRole;
import com.rentedex.ctp.privilege.po.PrivRoleResource;
import com.rentedex.ctp.util.DBAgent;

import java.util.Collections;
import java.util.List;

public class OrgDao {

    /** The menu resources granted to the role. */
    @SuppressWarnings("unchecked")
    public List<PrivRoleResource> getRoleResource(OrgRole role) {
        return DBAgent.find("from PrivRoleResource where roleid = :roleid", Collections.singletonMap("roleid", role.getId()));
    }

    /** Stores the roles, and puts them into the organisation. */
    public void insertOrgRole(List<OrgRole> roles) {
        DBAgent.saveAll(roles);
        for (OrgRole role : roles) {
            ((OrgManager) AppContext.getBean("orgManager")).putEntity(OrgHelper.poTobo(role));
        }
    }

    /** Puts the relationships into the organisation. */
    public void insertOrgRelationship(List<com.rentedex.ctp.organization.po.OrgRelationship> rels) {
        for (com.rentedex.ctp.organization.po.OrgRelationship rel : rels) {
            ((OrgManager) AppContext.getBean("orgManager")).addRelationship(com.rentedex.ctp.organization.bo.V3xOrgRelationship.fromPO(rel));
        }
    }

    /** The relationships of the kind from the source (any for null) in the account (any for null) whose objectives have
     *  the values given (none for null), as stored rows. */
    public List<com.rentedex.ctp.organization.po.OrgRelationship> getOrgRelationshipPO(
            com.rentedex.ctp.organization.OrgConstants.RelationshipType type, Long sourceId, Long accountId,
            java.util.EnumMap<com.rentedex.ctp.organization.OrgConstants.RelationshipObjectiveName, Object> objectives,
            com.rentedex.ctp.util.FlipInfo flipInfo) {
        List<com.rentedex.ctp.organization.po.OrgRelationship> rows = new java.util.ArrayList<com.rentedex.ctp.organization.po.OrgRelationship>();
        try {
            for (com.rentedex.ctp.organization.bo.V3xOrgRelationship relationship : ((OrgManager) AppContext.getBean("orgManager"))
                    .getV3xOrgRelationship(type, sourceId, accountId, objectives)) {
                rows.add(relationship.toPO());
            }
        } catch (com.rentedex.ctp.common.exceptions.BusinessException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /** As getOrgRelationshipPO, for any of these sources (any for null) in any of these accounts (any for null). */
    public List<com.rentedex.ctp.organization.po.OrgRelationship> getOrgRelationshipPOByAccountsAndMembers(
            com.rentedex.ctp.organization.OrgConstants.RelationshipType type, List<Long> sourceIds, List<Long> accountIds,
            java.util.EnumMap<com.rentedex.ctp.organization.OrgConstants.RelationshipObjectiveName, Object> objectives,
            com.rentedex.ctp.util.FlipInfo flipInfo) {
        List<com.rentedex.ctp.organization.po.OrgRelationship> rows = new java.util.ArrayList<com.rentedex.ctp.organization.po.OrgRelationship>();
        for (com.rentedex.ctp.organization.po.OrgRelationship row : getOrgRelationshipPO(type, null, null, objectives, flipInfo)) {
            if ((sourceIds == null || sourceIds.contains(row.getSourceId())) && (accountIds == null || accountIds.contains(row.getOrgAccountId()))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Takes the relationship out of the organisation. */
    public void deleteOrgRelationshipPOById(Long id) {
        ((OrgManager) AppContext.getBean("orgManager")).removeRelationship(id);
    }

    /** Stores the changed role, and puts it into the organisation. */
    public void update(OrgRole role) {
        DBAgent.merge(role);
        ((OrgManager) AppContext.getBean("orgManager")).putEntity(OrgHelper.poTobo(role));
    }
}
