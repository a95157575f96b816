/*
 * Applies SSO ticket notifications arriving from other cluster nodes to the local SSOTicketManager
 * singleton. Each method is bound to one notification type by @HandleNotification and ignores
 * payloads of the wrong type. Each also catches and logs every exception, so a bad notification
 * does not reach the caller.
 */
package com.rentedex.ctp.cluster.listener;

import com.rentedex.ctp.cluster.beans.NotificationSSOTicket;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.common.authenticate.sso.SSOTicketManager;
import com.rentedex.ctp.util.annotation.HandleNotification;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SSOTicketHandler {
    protected static final Log logger = LogFactory.getLog(SSOTicketHandler.class);
    @HandleNotification(type = NotificationType.SSOTicketNewTicketInfo)
    public void newTicketInfo(Object object) {
        // A new-ticket payload must be a NotificationSSOTicket; anything else, including null, is
        // dropped without a log line.
        if (object instanceof NotificationSSOTicket) {
            try {
                NotificationSSOTicket ticketInfo = (NotificationSSOTicket) object;
                if (logger.isDebugEnabled()) {
                    logger.debug(ticketInfo.toString());
                }
                // Uses the manager's normal add path. A ticket already held under a different
                // username makes it throw IllegalArgumentException, which the catch below logs.
                SSOTicketManager.getInstance().newTicketInfo(ticketInfo.getTicket(), ticketInfo.getUsername(), ticketInfo.getFrom());
                if (logger.isDebugEnabled()) {
                    logger.debug("SSOTicketManager newTicketInfo：" + BeanUtils.describe(ticketInfo));
                }
            } catch (Exception e) {
                logger.error("SSOTicketNewTicketInfo：", e);
            }

        }
    }
    
    @HandleNotification(type = NotificationType.SSOTicketRemoveTicketInfo)
    public void removeTicketInfo(Object object) {
        // The removal payload is a username string, which the manager uses as its lookup key.
        if (object instanceof String) {
            try {
                SSOTicketManager.getInstance().removeTicketInfo((String) object);
                if (logger.isDebugEnabled()) {
                    logger.debug("SSOTicketManager removeTicketInfo：" + BeanUtils.describe(String.valueOf(object)));
                }
            } catch (Exception e) {
                logger.error("SSOTicketRemoveTicketInfo：", e);
            }
        }
    }
}
