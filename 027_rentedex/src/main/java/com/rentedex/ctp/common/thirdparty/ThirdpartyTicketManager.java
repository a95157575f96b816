/*
 * Keeps an in-memory registry of tickets for third-party spaces, held in one shared singleton.
 * Each ticket is indexed twice: by the ticket string in tickets, and by space id plus login name
 * in tickets1. Every method that creates or removes tickets also sends a NotificationManager
 * message so that other nodes can be told about the change. Callers create a ticket with
 * newTicketInfo, mark it with setLogin, and drop it with removeTicketInfo or
 * removeTicketInfosByUsername.
 */
package com.rentedex.ctp.common.thirdparty;

import com.rentedex.ctp.cluster.beans.NotificationThirdTicket;
import com.rentedex.ctp.cluster.notification.NotificationManager;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ThirdpartyTicketManager {
    /**
     * Maps a ticket string to its info; this is the map that setLogin, removeTicketInfo and
     * getTicketInfo(ticket) read.
     */
    private Map<String, TicketInfo> tickets = new ConcurrentHashMap<String, TicketInfo>();
    
    /**
     * Maps spaceId + loginName, joined with no separator, to the latest ticket for that pair. For
     * example, space "12" and login "ab" give the key "12ab".
     */
    private Map<String, TicketInfo> tickets1 = new ConcurrentHashMap<String, TicketInfo>();
    
    private static ThirdpartyTicketManager instance = null;
    
    private ThirdpartyTicketManager() {
        
    }
    
    /**
     * Creates the instance lazily on the first call; synchronized so that concurrent first calls
     * share one instance.
     */
    public static synchronized ThirdpartyTicketManager getInstance() {
        if(instance == null) {
            instance = new ThirdpartyTicketManager();
        }
        return instance;
    }
    
    /**
     * Looks up by the space-and-login key, so it returns only the most recently registered ticket
     * for that pair.
     */
    public TicketInfo getTicketInfo(String spaceId, String loginName) {
        return tickets1.get(spaceId + loginName);
    }
    
    /**
     * Generates a ticket as the decimal text of a random UUID's high 64 bits, which can be
     * negative. If a cluster ticket is passed, its first element is used instead and any extra
     * elements are ignored. A new ticket for the same space and login replaces the old one in
     * tickets1, but the old ticket stays in tickets. A notification is sent in both cases.
     */
    public String newTicketInfo(String spaceId, String loginName, String... clusterTicket) throws BusinessException {
        String ticket = String.valueOf(UUID.randomUUID().getMostSignificantBits());
        if(clusterTicket.length != 0) {
            ticket = clusterTicket[0];
        }
        
        TicketInfo ticketInfo = new TicketInfo(spaceId, loginName, ticket);
        tickets.put(ticket, ticketInfo);
        tickets1.put(spaceId + loginName, ticketInfo);
        
        NotificationThirdTicket bean = new NotificationThirdTicket(spaceId, loginName, ticket);

        NotificationManager.getInstance().send(NotificationType.ThirdpartyTicketInfoAdd, bean);
        
        return ticket;
    }
    
    /**
     * Returns the live map itself, so changes made by the caller affect this manager.
     */
    public Map<String, TicketInfo> getTickets() {
        return tickets;
    }

    public Map<String, TicketInfo> getTickets1() {
        return tickets1;
    }

    /**
     * Precondition: the ticket must be registered, or tickets.get returns null and this throws
     * NullPointerException.
     */
    public void setLogin(String ticket) {
        tickets.get(ticket).setLogin(true);
    }
    
    /**
     * ConcurrentHashMap iterators allow removal during iteration. One notification is sent for
     * each removed ticket, so a user with three tickets causes three identical sends.
     */
    public void removeTicketInfosByUsername(String loginName) {
    	Set<Map.Entry<String, TicketInfo>> en = this.tickets.entrySet();
		for (Map.Entry<String, TicketInfo> entry : en) {
			TicketInfo t = entry.getValue();
			if(t.getLoginName().equals(loginName)) {
				this.tickets.remove(entry.getKey());
				this.tickets1.remove(t.getSpaceId() + t.getLoginName());
				NotificationManager.getInstance().send(NotificationType.ThirdpartyTicketInfoRemoveByLogName, loginName);
			}
		}
    }
    
    /**
     * Removes the tickets1 entry only while it still refers to this ticket, so a newer ticket for
     * the same space and login survives. The notification is sent even when the ticket was
     * unknown.
     */
    public void removeTicketInfo(String ticket) {
        TicketInfo t = this.tickets.remove(ticket);
        if(t != null) {
            TicketInfo current = tickets1.get(t.getSpaceId() + t.getLoginName());
            if(current != null && ticket.equals(current.getTicket())) {
                tickets1.remove(t.getSpaceId() + t.getLoginName(), current);
            }
        }
        
        NotificationManager.getInstance().send(NotificationType.ThirdpartyTicketInfoRemove, ticket);
    }
    
    /**
     * Overloads the two-argument lookup; this one goes by ticket string through tickets.
     */
    public TicketInfo getTicketInfo(String ticket) {
        return tickets.get(ticket);
    }
    
    /**
     * Record of one ticket: the owning space, the login name, the ticket text, and a login flag
     * that starts false.
     */
    public static class TicketInfo {
        private String spaceId;
        private String loginName;
        private boolean isLogin = false;
        private String ticket;
        
        public TicketInfo(String spaceId, String loginName, String ticket) {
            this.spaceId=spaceId;
            this.loginName = loginName;
            this.ticket = ticket;
        }
        
        public String getLoginName() {
            return loginName;
        }
        
        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getSpaceId() {
            return spaceId;
        }

        public void setSpaceId(String spaceId) {
            this.spaceId = spaceId;
        }

        public boolean isLogin() {
            return isLogin;
        }

        public void setLogin(boolean isLogin) {
            this.isLogin = isLogin;
        }

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }
        
        /**
         * Equality compares only loginName and spaceId, treating two nulls as equal; the ticket
         * and the login flag are ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if(this == obj) return true;
            if(obj == null) return false;
            if(getClass() != obj.getClass()) return false;
            TicketInfo other = (TicketInfo) obj;
            if(loginName == null) {
                if(other.loginName != null) return false;
            } else if(!loginName.equals(other.loginName)) return false;
            if(spaceId == null) {
                if(other.spaceId != null) return false;
            } else if(!spaceId.equals(other.spaceId)) return false;
            return true;
        }
        
    }

}
