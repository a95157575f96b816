// Stand-in for the host platform's manager of portal spaces (bean spaceManager): the spaces of projects and who may
// see or manage them, kept while the start runs.
package com.rentedex.ctp.portal.space.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.po.PortalSpaceFix;
import com.rentedex.ctp.portal.po.PortalSpaceSecurity;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceManager {

    private final Map<Long, PortalSpaceFix> projectSpaces = new HashMap<Long, PortalSpaceFix>();
    private final List<PortalSpaceSecurity> securities = new ArrayList<PortalSpaceSecurity>();

    /** The project's space, made at the first call. */
    public PortalSpaceFix transCreateRelateProjectSpace(Long accountId, Long projectId) throws BusinessException {
        PortalSpaceFix space = projectSpaces.get(projectId);
        if (space == null) {
            space = new PortalSpaceFix();
            space.setId(UUIDLong.longUUID());
            space.setAccountId(accountId);
            space.setEntityId(projectId);
            projectSpaces.put(projectId, space);
        }
        return space;
    }

    public PortalSpaceFix selectProjectSpace(Long projectId) throws BusinessException {
        return projectSpaces.get(projectId);
    }

    public void deletePorjectSpaceByProjectId(Long projectId) throws BusinessException {
        projectSpaces.remove(projectId);
    }

    public void transSavePorjectSecurity(List<PortalSpaceSecurity> added) throws BusinessException {
        securities.addAll(added);
    }

    /** Removes the rights of the space (bean spaceSecurityManager asks it). */
    void deleteSecurityBySpaceId(Long spaceId) {
        for (int i = securities.size() - 1; i >= 0; i--) {
            if (securities.get(i).getSpaceId().equals(spaceId)) {
                securities.remove(i);
            }
        }
    }

    /** The spaces in use of the account (those of bean portalApi) whose rights name the member, his department or his account. */
    public List<PortalSpaceFix> getAccessSpace(Long memberId, Long accountId) throws BusinessException {
        com.rentedex.ctp.portal.api.PortalApi portalApi = (com.rentedex.ctp.portal.api.PortalApi) AppContext.getBean("portalApi");
        V3xOrgMember member = ((OrgManager) AppContext.getBean("orgManager")).getMemberById(memberId);
        List<Integer> kinds = new ArrayList<Integer>();
        for (com.rentedex.ctp.portal.util.Constants.SpaceType kind : com.rentedex.ctp.portal.util.Constants.SpaceType.values()) {
            kinds.add(kind.ordinal());
        }
        List<PortalSpaceFix> found = new ArrayList<PortalSpaceFix>();
        for (PortalSpaceFix space : portalApi.getPortalSpaceFixByType(kinds, accountId)) {
            if (space.getState() == null || space.getState() != 1) {
                continue;
            }
            for (PortalSpaceSecurity grant : portalApi.selectSecurityBySpaceId(space.getId())) {
                String entity = grant.getEntityType() + "|" + grant.getEntityId();
                if (entity.equals("Member|" + memberId) || entity.equals("Account|" + accountId)
                        || member != null && entity.equals("Department|" + member.getOrgDepartmentId())) {
                    found.add(space);
                    break;
                }
            }
        }
        return found;
    }

    /** The members that hold this kind of right (1 manage, 0 use) on the space. */
    public List<V3xOrgMember> getSpaceMemberBySecurity(Long spaceId, int securityType) throws BusinessException {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
        for (PortalSpaceSecurity security : securities) {
            if (security.getSpaceId().equals(spaceId) && security.getSecurityType() == securityType) {
                V3xOrgMember member = orgManager.getMemberById(security.getEntityId());
                if (member != null) {
                    members.add(member);
                }
            }
        }
        return members;
    }
}
