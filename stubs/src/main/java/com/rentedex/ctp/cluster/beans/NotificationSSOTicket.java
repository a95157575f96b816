// Stand-in for the host platform's cluster payload of a single sign-on ticket (beside SSOTicketManager, whose
// TicketInfo it is made from).
package com.rentedex.ctp.cluster.beans;

import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;

import java.io.Serializable;

public class NotificationSSOTicket implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ticket;
    private String username;
    private String from;

    public NotificationSSOTicket(SSOTicketManager.TicketInfo ticketInfo) {
        this(ticketInfo.getTicket(), ticketInfo.getUsername(), ticketInfo.getFrom());
    }

    public NotificationSSOTicket(String ticket, String username, String from) {
        this.ticket = ticket;
        this.username = username;
        this.from = from;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUsername() {
        return username;
    }

    public String getFrom() {
        return from;
    }
}
