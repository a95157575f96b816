// Stand-in for the host platform's look-up of a single sign-on ticket: by the ticket, else by the member's login name,
// among the tickets SSOTicketManager holds.
package com.rentedex.ctp.portal.sso;

import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;

public final class SSOTicketBean {

    private SSOTicketBean() {
    }

    public static SSOTicketManager.TicketInfo getTicketInfoByticketOrname(String ticketOrName) {
        if (ticketOrName == null) {
            return null;
        }
        SSOTicketManager tickets = SSOTicketManager.getInstance();
        SSOTicketManager.TicketInfo info = tickets.getTicketInfo(ticketOrName);
        return info != null ? info : tickets.getTicketInfoByUsername(ticketOrName);
    }
}
