// Stand-in for the host platform's single sign-on hand-shake behind its ticket servlet (beside
// SSOLoginHandshakeAbstract, which it extends): a ticket is checked against the tickets that the host issued
// (SSOTicketManager) and gives the login name it was issued to.
package com.rentedex.ctp.portal.sso;

import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;

public abstract class SSOLoginHandshakeAbstractServlet extends SSOLoginHandshakeAbstract {

    /** The login name that the ticket was issued to, or null for a ticket that is unknown or expired. */
    @Override
    public String handshake(String ticket) {
        SSOTicketManager.TicketInfo info = SSOTicketManager.getInstance().getTicketInfo(ticket);
        return info != null && info.isAvailable() ? info.getUsername() : null;
    }

    /** Drops the ticket's member's ticket, here and on the other nodes. */
    @Override
    public void logoutNotify(String ticket) {
        SSOTicketManager.TicketInfo info = SSOTicketManager.getInstance().getTicketInfo(ticket);
        if (info != null) {
            SSOTicketManager.getInstance().removeTicketInfo(info.getUsername());
        }
    }

    /** The address of the service that checks the tickets; null: this host checks them itself. */
    public String getUrl() {
        return null;
    }

    /** The address that a sign-out is passed on to; null: none. */
    public String getLogoutUrl() {
        return null;
    }
}
