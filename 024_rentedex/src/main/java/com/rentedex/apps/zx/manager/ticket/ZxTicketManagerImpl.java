/*
 * Compares per-user numeric tickets held in ZxRongCache with tickets that callers present, and
 * clears a cached ticket once it matches. Ordinary and login tickets are kept apart, each with its
 * own cache get and clear calls. Both validators first look the user up through OrgManager, so
 * both setters must be called before any validation.
 */
package com.rentedex.apps.zx.manager.ticket;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZxTicketManagerImpl implements ZxTicketManager {
    private static Log log = LogFactory.getLog(ZxTicketManagerImpl.class);
    private OrgManager orgManager;

    private ZxRongCache zxRongCache;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setZxRongCache(ZxRongCache zxRongCache) {
        this.zxRongCache = zxRongCache;
    }

    @Override
    public Long getTicket(Long userId) {
        return zxRongCache.getTicket(userId);
    }

    @Override
    public boolean validateTicket(String userName, Long ticket) throws
            BusinessException {
        Preconditions.checkNotNull(userName);
        Preconditions.checkNotNull(ticket);
        // Optional.of throws NullPointerException when no member has this login name, so an
        // unknown name ends in an exception, not a false result.
        V3xOrgMember
                currentMember = (V3xOrgMember) Optional.of(orgManager
                .getMemberByLoginName(userName)).get();
        Long userId = currentMember.getId();
        Long realTicket = getTicket(userId);
        if (realTicket.equals(ticket)) {
            // A wrong ticket leaves the cached one in place, while a matching one is removed from
            // the cache before true is returned.
            zxRongCache.clearTicket(userId);
            return true;
        }
        return false;
    }

    @Override
    @AjaxAccess
    public Long getLoginTicket(Long userId) {
        // Only the signed-in user may read their own login ticket, and any other id gets null. A
        // null userId throws here, since equals is called on it.
        if (!userId.equals(AppContext.currentUserId())) {
            return null;
        }
        return zxRongCache.getLoginTicket(userId);
    }

    @Override
    public boolean validateLoginTicket(Long userId, Long ticket) throws
            BusinessException {
        Preconditions.checkNotNull(userId);
        Preconditions.checkNotNull(ticket);
        V3xOrgMember
                currentMember = (V3xOrgMember) Optional.of(orgManager
                .getMemberById(userId)).get();
        // Replaces the caller's id with the id on the member record, so the cache key comes from
        // what OrgManager returned.
        userId = currentMember.getId();
        Long realTicket = zxRongCache.getLoginTicket(userId);
        if (realTicket.equals(ticket)) {
            zxRongCache.clearLoginTicket(userId);
            return true;
        }
        return false;
    }
}
