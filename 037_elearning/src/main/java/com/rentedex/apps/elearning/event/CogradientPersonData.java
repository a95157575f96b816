/*
 * Keeps e-learning authorisation detail rows and the synchronised member copy in step with
 * organisation member events, handled asynchronously. Each handler does nothing while
 * synOrgManager.isStart() is false. doAddSynMember and doDelSynMember look up auth rules by
 * account, department, post, level and member id, and write or remove detail rows for the matches.
 * Their boolean result tells the handlers whether to save the member to the sync side or delete it
 * from there. On an update, the old member's details are removed before the new member's are
 * added.
 */
package com.rentedex.apps.elearning.event;

import com.rentedex.apps.elearning.dao.ElearningAuthDetailDao;
import com.rentedex.apps.elearning.enums.LogsTypeEnum;
import com.rentedex.apps.elearning.manager.ElearningAuthManager;
import com.rentedex.apps.elearning.manager.SynOrgManager;
import com.rentedex.apps.elearning.po.ElearningAuth;
import com.rentedex.apps.elearning.po.ElearningAuthDetail;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CogradientPersonData {
    private static final Log log = LogFactory.getLog(CogradientPersonData.class);
    private OrgManager orgManager;
    private SynOrgManager synOrgManager;
    private ElearningAuthManager authElearningManager;
    private ElearningAuthDetailDao detailElearningDao;

    @ListenEvent(event = AddMemberEvent.class, async = true)
    public void createPerson(AddMemberEvent event) throws BusinessException {
        // While synchronisation is not started, the event is dropped and nothing is reconciled
        // later by this class.
        if (!this.synOrgManager.isStart()) {
            return;
        }
        V3xOrgMember member = event.getMember();
        // Only a non-admin, internal, enabled, undeleted, non-virtual, assigned, loginable member
        // with a non-zero state takes part; any other new member is ignored.
        if ((member.getIsAdmin())
                || (!member.getIsInternal())
                || (!member.getEnabled())
                || (member.getIsDeleted())
                || (member.getIsVirtual())
                || (!member.getIsAssigned())
                || (!member.getIsLoginable())
                || (member.getState().intValue() == 0)) {
            return;
        }

        // doAddSynMember already writes the detail rows as a side effect, so they exist even if
        // the save below is skipped.
        boolean auth = doAddSynMember(member);

        if (auth) {
            this.synOrgManager.saveOrUpdateSynMember(member);
        }
    }


    @ListenEvent(event = UpdateMemberEvent.class, async = true)
    public void updatePerson(UpdateMemberEvent event) throws BusinessException {
        if (!this.synOrgManager.isStart())
            return;
        V3xOrgMember obj = event.getMember();
        V3xOrgMember old = event.getOldMember();

        if (obj.getIsAdmin())
            return;
        if (!obj.getIsInternal())
            return;

        // A change to account, department, post or level means different auth rules may apply, so
        // the member is fully re-evaluated.
        if ((!obj.getOrgAccountId().equals(old.getOrgAccountId()))
                || (!obj.getOrgDepartmentId().equals(old.getOrgDepartmentId()))
                || (!obj.getOrgPostId().equals(old.getOrgPostId()))
                || (!obj.getOrgLevelId().equals(old.getOrgLevelId()))) {
            // organisation placement changed: drop the old auth details, then re-evaluate
            boolean oldAuth = doDelSynMember(old, false);

            // Example: a member moves from a department with a rule to one without, and has no
            // other matching rule. Then oldAuth is true and newAuth is false, so the synced member
            // is deleted. If neither side matched, nothing is sent.
            boolean newAuth = doAddSynMember(obj);
            if (newAuth) {
                this.synOrgManager.saveOrUpdateSynMember(obj);
            } else if (oldAuth) {
                this.synOrgManager.deletSynMember(obj);
            }
        } else if ((!obj.getEnabled().equals(old.getEnabled()))
                || (!obj.getIsDeleted().equals(old.getIsDeleted()))
                || (!obj.getIsVirtual().equals(old.getIsVirtual()))
                || (!obj.getIsAssigned().equals(old.getIsAssigned()))
                || (!obj.getIsLoginable().equals(old.getIsLoginable()))
                || (!obj.getState().equals(old.getState()))) {
            // A status-flag change re-evaluates with isDel false, so a member-level auth survives.
            // Unlike the placement branch, a member who no longer matches any rule is not deleted
            // from the sync side here.
            doDelSynMember(old, false);
            boolean auth = doAddSynMember(obj);

            if (auth)
                this.synOrgManager.saveOrUpdateSynMember(obj);
        } else if ((!Objects.equals(obj.getName(), old.getName())) || (!Objects.equals(obj.getTelNumber(), old.getTelNumber())) || (!Objects.equals(obj.getEmailAddress(), old.getEmailAddress())) || (!Objects.equals(obj.getGender(), old.getGender()))) {
            // The push happens only if the member was synchronised before; auth rules are not
            // rechecked.
            boolean canSyn = this.synOrgManager.hasDoSyn(obj.getId());
            if (canSyn)
                this.synOrgManager.saveOrUpdateSynMember(obj);
        }
    }

    @ListenEvent(event = DeleteMemberEvent.class, async = true)
    public void deletePerson(DeleteMemberEvent event) throws BusinessException {
        if (!this.synOrgManager.isStart())
            return;
        V3xOrgMember member = event.getMember();
        // Only admin and internal checks apply, so a disabled or unassigned member's details are
        // still cleaned up on delete.
        if ((member.getIsAdmin()) || (!member.getIsInternal())) {
            return;
        }
        // With isDel true, the member's own auth rule is removed as well as the detail rows.
        boolean auth = doDelSynMember(member, true);
        if (auth)
            this.synOrgManager.deletSynMember(event.getMember());
    }

    /**
     * Links the member to the first auth in the list only; later entries are ignored. The list
     * must be non-empty, or get(0) throws.
     */
    private void saveAuthDetail(List<ElearningAuth> list, V3xOrgMember member) throws BusinessException {
        ElearningAuthDetail detail = new ElearningAuthDetail();
        detail.setIdIfNew();
        detail.setRelId(member.getId());
        detail.setAccountId(member.getOrgAccountId());
        detail.setAuthId(list.get(0).getId());

        this.detailElearningDao.saveAuthDetail(detail);
    }

    /**
     * Removes only the detail row matching this auth, this member and the auth's own account id,
     * which is not necessarily the member's account.
     */
    private void delAuthDetail(List<ElearningAuth> list, Long relId) throws BusinessException {
        Map params = new HashMap();
        params.put("authId", list.get(0).getId());
        params.put("relId", relId);
        params.put("accountId", list.get(0).getAccountId());

        this.detailElearningDao.deleteAuthDetail(params);
    }

    /**
     * One query map is reused: accountId stays the member's account for all five lookups, while
     * objId and type (an enum ordinal) are overwritten at each step. A member-level match counts
     * towards the result but writes no detail row. The result is true when any of the five lookups
     * found a rule.
     */
    private boolean doAddSynMember(V3xOrgMember member) throws BusinessException {
        boolean asyn = false;
        boolean dsyn = false;
        boolean psyn = false;
        boolean lsyn = false;
        boolean msyn = false;

        Map query = new HashMap();
        query.put("objId", member.getOrgAccountId());
        query.put("accountId", member.getOrgAccountId());
        query.put("type", LogsTypeEnum.ORGENT_TYPE.Account.ordinal());
        List<ElearningAuth> list = this.authElearningManager.findAuth(query);
        if (!CollectionUtils.isEmpty(list)) {
            saveAuthDetail(list, member);
            asyn = true;
        }
        query.put("objId", member.getOrgDepartmentId());
        query.put("type", LogsTypeEnum.ORGENT_TYPE.Department.ordinal());
        list = this.authElearningManager.findAuth(query);
        if (!CollectionUtils.isEmpty(list)) {
            saveAuthDetail(list, member);
            dsyn = true;
        }
        query.put("objId", member.getOrgPostId());
        query.put("type", LogsTypeEnum.ORGENT_TYPE.Post.ordinal());
        list = this.authElearningManager.findAuth(query);
        if (!CollectionUtils.isEmpty(list)) {
            saveAuthDetail(list, member);
            psyn = true;
        }
        query.put("objId", member.getOrgLevelId());
        query.put("type", LogsTypeEnum.ORGENT_TYPE.Level.ordinal());
        list = this.authElearningManager.findAuth(query);
        if (!CollectionUtils.isEmpty(list)) {
            saveAuthDetail(list, member);
            lsyn = true;
        }
        query.put("objId", member.getId());
        query.put("type", LogsTypeEnum.ORGENT_TYPE.Member.ordinal());
        list = this.authElearningManager.findAuth(query);
        if (!CollectionUtils.isEmpty(list)) {
            msyn = true;
        }

        if ((asyn) || (dsyn) || (psyn) || (lsyn) || (msyn)) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors doAddSynMember with the same reused query, deleting detail rows instead of saving
     * them. The result tells the caller whether the member was covered by any rule.
     */
    private boolean doDelSynMember(V3xOrgMember member, boolean isDel) throws BusinessException {
        boolean asyn = false;
        boolean dsyn = false;
        boolean psyn = false;
        boolean lsyn = false;
        boolean msyn = false;

        Map query = new HashMap();
        query.put("objId", member.getOrgAccountId());
        query.put("accountId", member.getOrgAccountId());
        query.put("type", LogsTypeEnum.ORGENT_TYPE.Account.ordinal());
        List<ElearningAuth> list = this.authElearningManager.findAuth(query);
        if (!CollectionUtils.isEmpty(list)) {
            delAuthDetail(list, member.getId());
            asyn = true;
        }
        query.put("objId", member.getOrgDepartmentId());
        query.put("type", LogsTypeEnum.ORGENT_TYPE.Department.ordinal());
        list = this.authElearningManager.findAuth(query);
        if (!CollectionUtils.isEmpty(list)) {
            delAuthDetail(list, member.getId());
            dsyn = true;
        }
        query.put("objId", member.getOrgPostId());
        query.put("type", LogsTypeEnum.ORGENT_TYPE.Post.ordinal());
        list = this.authElearningManager.findAuth(query);
        if (!CollectionUtils.isEmpty(list)) {
            delAuthDetail(list, member.getId());
            psyn = true;
        }
        query.put("objId", member.getOrgLevelId());
        query.put("type", LogsTypeEnum.ORGENT_TYPE.Level.ordinal());
        list = this.authElearningManager.findAuth(query);
        if (!CollectionUtils.isEmpty(list)) {
            delAuthDetail(list, member.getId());
            lsyn = true;
        }
        query.put("objId", member.getId());
        query.put("type", LogsTypeEnum.ORGENT_TYPE.Member.ordinal());
        list = this.authElearningManager.findAuth(query);
        if (!CollectionUtils.isEmpty(list)) {
            msyn = true;
            // The member's own rule and its detail row are deleted only on a real member deletion.
            // Updates keep them, so the rule still applies after a move.
            if (isDel) {
                delAuthDetail(list, member.getId());

                List<String> del = new ArrayList();
                // deleteAuths takes ids as strings, so the Long id is converted.
                del.add(list.get(0).getId().toString());
                this.authElearningManager.deleteAuths(del);
            }
        }

        if ((asyn) || (dsyn) || (psyn) || (lsyn) || (msyn)) {
            return true;
        }
        return false;
    }

    /**
     * The collaborators are injected through these setters and must all be set before any event
     * arrives.
     */
    public void setSynOrgManager(SynOrgManager synOrgManager) {
        this.synOrgManager = synOrgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setAuthElearningManager(ElearningAuthManager authElearningManager) {
        this.authElearningManager = authElearningManager;
    }

    public void setDetailElearningDao(ElearningAuthDetailDao detailElearningDao) {
        this.detailElearningDao = detailElearningDao;
    }
}
