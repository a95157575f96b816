/*
 * Turns an organization team into one group record that carries the ids of its members, and passes
 * it to the S2S manager for synchronization. Work starts in teamSynchronous: the team's members
 * are fetched through the org manager, converted with ToEntity, and sent with SynchronousGroup.
 * The three annotated add, update and delete listeners are marked async. The three collaborators
 * come in through setters and must be set before a sync runs. Any exception thrown during a sync
 * is logged rather than passed to the caller.
 */
package com.rentedex.apps.uc.listener;

import com.rentedex.apps.uc.entity.GroupEntity;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.apps.uc.util.ToEntity;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgTeam;
import com.rentedex.ctp.organization.event.AddTeamEvent;
import com.rentedex.ctp.organization.event.DeleteTeamEvent;
import com.rentedex.ctp.organization.event.UpdateTeamEvent;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TeamEventListener {

    private static final Log log = LogFactory.getLog(TeamEventListener.class);

    /**
     * Injected through its setter. If left unset, teamSynchronous fails with a
     * NullPointerException, which its catch block logs.
     */
    private S2SManager s2sManager;
    private OrgManager orgManager;
    private S2SUtil s2sUtil;

    public void setS2sManager(S2SManager s2sManager) {
        this.s2sManager = s2sManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setS2sUtil(S2SUtil s2sUtil) {
        this.s2sUtil = s2sUtil;
    }

    @ListenEvent(event = AddTeamEvent.class, async = true)
    public void listenEventAddTeam(AddTeamEvent event) {
    }

    @ListenEvent(event = UpdateTeamEvent.class, async = true)
    public void listenEventUpdateTeam(UpdateTeamEvent event) {
    }

    @ListenEvent(event = DeleteTeamEvent.class, async = true)
    public void listenEventDeleteTeam(DeleteTeamEvent event) {
    }

    /**
     * type is handed unchanged to SynchronousGroup as its event type. A team whose own type is 1
     * returns without doing anything.
     */
    public void teamSynchronous(V3xOrgTeam orgTeam, int type) {
        try {
            List<GroupEntity> entityList = new ArrayList<GroupEntity>();
            // teams of type 1 are not synchronized
            if (orgTeam.getType() != 1) {
                List<Long> ids = new ArrayList<Long>();
                // Leader, Member, Relative and SuperVisor are all requested, so the group's id
                // list covers every one of these roles. One id is added for each member returned,
                // in the order returned.
                List<V3xOrgMember> members = orgManager.getMembersByTeam(orgTeam.getId(), null,
                        new OrgConstants.TeamMemberType[]{OrgConstants.TeamMemberType.Leader, OrgConstants.TeamMemberType.Member,
                        OrgConstants.TeamMemberType.Relative, OrgConstants.TeamMemberType.SuperVisor});
                // A null or empty member list leaves ids empty, and the group is still sent with
                // no members.
                if (CollectionUtils.isNotEmpty(members)) {
                    for (V3xOrgMember v3xOrgMember : members) {
                        ids.add(v3xOrgMember.getId());
                    }
                }
                entityList.add(ToEntity.groupEntity(orgTeam, ids));
                if (CollectionUtils.isNotEmpty(entityList)) {
                    boolean isSaveLog = false;
                    // The isSave flag passed to SynchronousGroup equals the switch's value: true
                    // when the switch is on, false otherwise.
                    if (s2sUtil.getSynSwitch()) {
                        isSaveLog = true;
                    }
                    // Sets the stop-sync value to "0" before every group push.
                    s2sUtil.setStopSyn("0");
                    s2sManager.SynchronousGroup(entityList, type, isSaveLog);
                }
            }
        } catch (Exception e) {
            log.error("S2S同步群组异常：", e);
        }
    }
}
