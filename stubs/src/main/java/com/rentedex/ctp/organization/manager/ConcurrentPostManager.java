// Stand-in for the host platform's service of members' concurrent posts: a concurrent post is a Member_Post
// relationship of the organisation (OrgManager) while the start runs.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;

import java.util.Map;

public class ConcurrentPostManager {

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /** Gives the member (cMemberId) the concurrent post cPostId in department cDeptId of account cAccountId. */
    public void createOne(Map<String, Object> map) throws BusinessException {
        V3xOrgRelationship relationship = new V3xOrgRelationship();
        relationship.setId(com.rentedex.ctp.util.UUIDLong.longUUID());
        relationship.setKey(OrgConstants.RelationshipType.Member_Post.name());
        relationship.setSourceId(Long.valueOf(map.get("cMemberId").toString()));
        relationship.setOrgAccountId(Long.valueOf(map.get("cAccountId").toString()));
        relationship.setObjective0Id(Long.valueOf(map.get("cDeptId").toString()));
        relationship.setObjective1Id(Long.valueOf(map.get("cPostId").toString()));
        relationship.setObjective5Id(OrgConstants.MemberPostType.Concurrent.name());
        orgManager.addRelationship(relationship);
    }
}
