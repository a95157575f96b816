/*
 * Keeps the chat side in step with organization member changes. Each of the four asynchronous
 * handlers maps its event to a numeric action code (1 add, 2 update, 3 delete, 4 password change)
 * and passes the member to memberSynchronous. That method dispatches on the code to the Rong, auth
 * or cache collaborators injected through the setters. Exceptions from any collaborator are logged
 * there and do not propagate back to the event dispatcher.
 */
package com.rentedex.apps.zx.listener;

import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.apps.zx.manager.S2SRongManager;
import com.rentedex.apps.zx.manager.ZxRongManager;
import com.rentedex.apps.zx.manager.auth.ZxAuthManager;
import com.rentedex.apps.zx.manager.config.ZxConfigManager;
import com.rentedex.apps.zx.utils.ZxHelper;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.event.AddMemberEvent;
import com.rentedex.ctp.organization.event.ChangePwdEvent;
import com.rentedex.ctp.organization.event.DeleteMemberEvent;
import com.rentedex.ctp.organization.event.UpdateMemberEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MemberTokenEventListener {
    private static final Log log = LogFactory.getLog(MemberTokenEventListener.class);
    private S2SRongManager s2sRongManager;
    private ZxRongCache zxRongCache;
    private ZxRongManager zxRongManager;
    private ZxAuthManager zxAuthManager;
    private ZxConfigManager zxConfigManager;

    public void setZxAuthManager(ZxAuthManager zxAuthManager) {
        this.zxAuthManager = zxAuthManager;
    }

    public void setS2sRongManager(S2SRongManager s2sRongManager) {
        this.s2sRongManager = s2sRongManager;
    }

    public void setZxRongCache(ZxRongCache zxRongCache) {
        this.zxRongCache = zxRongCache;
    }

    public void setZxRongManager(ZxRongManager zxRongManager) {
        this.zxRongManager = zxRongManager;
    }

    public void setZxConfigManager(ZxConfigManager zxConfigManager) {
        this.zxConfigManager = zxConfigManager;
    }


    @ListenEvent(event = AddMemberEvent.class, async = true)
    public void listenEventAddMember(AddMemberEvent event) {
        // Batch additions are skipped here, so only single additions get a token merge and an auth
        // entry.
        if (!event.isBatch()) {
            memberSynchronous(event.getMember(), null, 1);
        }
    }

    @ListenEvent(event = UpdateMemberEvent.class, async = true)
    public void listenEventUpdateMember(UpdateMemberEvent event) {
        memberSynchronous(event.getMember(), event.getOldMember(), 2);
    }

    @ListenEvent(event = DeleteMemberEvent.class, async = true)
    public void listenEventDeleteMember(DeleteMemberEvent event) {
        memberSynchronous(event.getMember(), null, 3);
    }

    @ListenEvent(event = ChangePwdEvent.class, async = true)
    public void listenEventUpdatePwd(ChangePwdEvent event) {
        memberSynchronous(event.getMember(), null, 4);
    }


    /**
     * A null member makes every action a no-op. Only code 2 reads oldMember, which is why the
     * other handlers pass null for it.
     */
    private void memberSynchronous(V3xOrgMember m, V3xOrgMember oldMember, int type) {
        if (m == null) {
            return;
        }
        log.debug(m.getName() + ":" + type);
        try {
            if (type == 1) {//add
                // The token merge always runs in public deployments, and in private ones only when
                // automatic authorization is configured. Only private deployments also register an
                // auth user.
                if (ZxHelper.isPublic() || zxConfigManager.isAuthAuto()) {
                    zxRongManager.mergeUcToken(m);
                    if (ZxHelper.isPrivate()) {
                        zxAuthManager.addAuthUser(m.getId());
                    }
                }
            } else if (type == 3) {

                zxAuthManager.blockUser(m.getId());

            } else if (type == 2) {
                // Validity transitions drive access: valid to invalid blocks the user, invalid to
                // valid unblocks them, and unchanged validity does neither.
                if (oldMember.isValid() && !m.isValid()) {
                    zxAuthManager.blockUser(m.getId());
                }
                if (!oldMember.isValid() && m.isValid()) {
                    zxAuthManager.unblockUser(m.getId());
                }
                // On a rename the chat profile is refreshed with the new name and an avatar path
                // built from the id; for example, id 42 gives /rest/orgMember/avatar/42.
                if (!m.getName().equals(oldMember.getName())) {
                    s2sRongManager.refreshUserInfo(m.getId().toString(), m.getName(), "/rest/orgMember/avatar/" + m.getId());
                }
            } else if (type == 4) {
                // A password change drops the member's online cache entry, keyed by the member id
                // as a string.
                zxRongCache.removeUcOnlineCache(m.getId().toString());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
