/*
 * Mirrors organization changes into department chat groups through ZxGroupManager. Department
 * renames, deletions and role updates adjust that department's group. Concurrent-post additions,
 * removals and changes move the member into or out of the group of the relation's target. Member
 * additions and updates add the member or apply post changes. Every handler runs asynchronously
 * and catches its own failure, so it is logged rather than thrown to the dispatcher.
 */
package com.rentedex.apps.zx.listener;

import com.google.common.base.Optional;
import com.rentedex.apps.zx.enums.SpecialGroupEnum;
import com.rentedex.apps.zx.manager.ZxGroupManager;
import com.rentedex.apps.zx.utils.ZxOrgHelper;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.event.AddConCurrentPostEvent;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.DeleteConCurrentPostEvent;
import com.rentedex.ctp.organization.event.DeleteDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateConCurrentPostEvent;
import com.rentedex.ctp.organization.event.UpdateDepartmentEvent;
import com.rentedex.ctp.organization.event.UpdateDeptRoleEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZxDepartmentEventListener {
    private static Log log = LogFactory.getLog(ZxDepartmentEventListener.class);
    private ZxGroupManager zxGroupManager;

    public void setZxGroupManager(ZxGroupManager zxGroupManager) {
        this.zxGroupManager = zxGroupManager;
    }

    @ListenEvent(event = UpdateDepartmentEvent.class, async = true)
    public void listenEventUpdateDepartment(UpdateDepartmentEvent event) {
        // Only a name change triggers a group update; other department edits are ignored here.
        // Both the new and the old department are passed on.
        if (!event.getOldDept().getName().equals(event.getDept().getName())) {
            try {
                zxGroupManager.updateDepGroupName(event.getDept(), event.getOldDept());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }

        }
    }

    @ListenEvent(event = DeleteDepartmentEvent.class, async = true)
    public void listenEventDeleteDepartment(DeleteDepartmentEvent event) {
        try {
            // The department's group is dismissed as the system administrator, using the
            // department id and the DEPARTMENT group kind. Throwable is caught, so even errors are
            // logged instead of escaping the async handler.
            zxGroupManager.transDismissGroup(OrgConstants.SYSTEM_ADMIN_ID, event.getDept().getId(), SpecialGroupEnum.DEPARTMENT, false);
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
        }
    }

    @ListenEvent(event = UpdateDeptRoleEvent.class, async = true)
    public void listenEventUpdateDeptRole(UpdateDeptRoleEvent event) {
        try {
            zxGroupManager.updateDepGroupRole(event.getDepartment());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    //兼职添加
    @ListenEvent(event = AddConCurrentPostEvent.class, async = true)
    public void listenEventAddConCurrentPost(AddConCurrentPostEvent event) {
        try {
            // Optional.of throws NullPointerException when no member exists for the relation's
            // source id, which skips the group change. The catch logs only the message, without a
            // stack trace.
            V3xOrgMember member = Optional.of(OrgHelper.getMember(event.getRel().getSourceId())).get();
            // The relation's getObjective0Id selects the group the member joins.
            zxGroupManager.addConCurrentPostGroupMember(member, event.getRel().getObjective0Id());
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    //兼职删除
    @ListenEvent(event = DeleteConCurrentPostEvent.class, async = true)
    public void listenEventDeleteConCurrentPost(DeleteConCurrentPostEvent event) {
        try {
            V3xOrgMember member = Optional.of(OrgHelper.getMember(event.getRel().getSourceId())).get();
            zxGroupManager.removeConCurrentPostGroupMember(member, event.getRel().getObjective0Id());
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    //兼职修改
    @ListenEvent(event = UpdateConCurrentPostEvent.class, async = true)
    public void listenEventUpdateConCurrentPost(UpdateConCurrentPostEvent event) {
        try {
            V3xOrgMember oldMember = Optional.of(OrgHelper.getMember(event.getOldRel().getSourceId())).get();
            // Removal from the old relation's group runs before the add to the new one. Both share
            // one try block, so a failure during removal also skips the add.
            zxGroupManager.removeConCurrentPostGroupMember(oldMember, event.getOldRel().getObjective0Id());

            V3xOrgMember newMember = Optional.of(OrgHelper.getMember(event.getNewRel().getSourceId())).get();
            zxGroupManager.addConCurrentPostGroupMember(newMember, event.getNewRel().getObjective0Id());
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    @ListenEvent(event = UpdateMemberEvent.class, async = true)
    public void listenEventUpdateMember(UpdateMemberEvent event) {
        try {
            V3xOrgMember oldMember = event.getOldMember();
            V3xOrgMember newMember = event.getMember();
            // An invalid new member changes nothing here. If both states are valid, a detected
            // post change is applied as a map of id sets keyed by string. If the member was
            // invalid and is now valid, they join their ordinary department group.
            if (newMember.isValid()) {
                if (oldMember.isValid()) {
                    if (ZxOrgHelper.checkPostChange(oldMember, newMember)) {
                        Map<String, Set<Long>> changeResult = ZxOrgHelper.getPostChange(oldMember, newMember);
                        zxGroupManager.updateDepGroupMember(newMember,changeResult);
                    }
                } else if (!oldMember.isValid()) {
                    zxGroupManager.addOrdinaryDepGroupMember(event.getMember());
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    @ListenEvent(event = AddMemberEvent.class, async = true)
    public void listenEventAddMember(AddMemberEvent event) {
        try {
            // Every added member, including batch additions, is placed in their ordinary
            // department group.
            zxGroupManager.addOrdinaryDepGroupMember(event.getMember());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
