// Stand-in for the host platform's cluster payload of a third-party ticket.
package com.rentedex.ctp.cluster.beans;

import java.io.Serializable;

public class NotificationThirdTicket implements Serializable {

    private static final long serialVersionUID = 1L;

    private String spaceId;
    private String loginName;
    private String ticket;

    public NotificationThirdTicket(String spaceId, String loginName, String ticket) {
        this.spaceId = spaceId;
        this.loginName = loginName;
        this.ticket = ticket;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getTicket() {
        return ticket;
    }
}
