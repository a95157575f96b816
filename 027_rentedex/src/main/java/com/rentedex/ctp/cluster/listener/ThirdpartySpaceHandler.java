/*
 * Applies third-party ticket notifications to the local ThirdpartyTicketManager singleton. One
 * handler adds a ticket for a space and login name, one removes by a string key, and one removes
 * by login name. Each is bound to its notification type by @HandleNotification and skips payloads
 * of the wrong type. Each logs any exception with the same message instead of rethrowing it.
 */
package com.rentedex.ctp.cluster.listener;

import com.rentedex.ctp.cluster.beans.NotificationThirdTicket;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.common.thirdparty.ThirdpartyTicketManager;
import com.rentedex.ctp.util.annotation.HandleNotification;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThirdpartySpaceHandler {
    protected static final Log logger = LogFactory.getLog(ThirdpartySpaceHandler.class);
    @HandleNotification(type = NotificationType.ThirdpartyTicketInfoAdd)
    public void newTicketInfo(Object object) {
        if (object instanceof NotificationThirdTicket) {
            try {
                NotificationThirdTicket bean = (NotificationThirdTicket) object;
                // Passes the bean's values in the order space id, login name, ticket.
                ThirdpartyTicketManager.getInstance().newTicketInfo(bean.getSpaceId(),bean.getLoginName(),bean.getTicket());                
                // The guard keeps BeanUtils.describe, which reflects over the bean, from running
                // unless debug logging is on.
                if (logger.isDebugEnabled()) {
                    logger.debug("ThirdpartySpace add：" + BeanUtils.describe(bean));
                }
            } catch (Exception e) {
                logger.error("第三方空间内存同步出现问题：", e);
            }
        }
    }
    
    @HandleNotification(type = NotificationType.ThirdpartyTicketInfoRemove)
    public void removeTicketInfo(Object object) {
        // The payload is a plain String key; any other type, including null, is ignored.
        if (object instanceof String) {
            try {
            	ThirdpartyTicketManager.getInstance().removeTicketInfo((String) object);
                if (logger.isDebugEnabled()) {
                    logger.debug("ThirdpartySpace removeTicketInfo：" + BeanUtils.describe((String) object));
                }
            } catch (Exception e) {
            	logger.error("第三方空间内存同步出现问题：", e);
            }
        }
    }
    @HandleNotification(type = NotificationType.ThirdpartyTicketInfoRemoveByLogName)
    public void RemoveByLogName(Object object) {
        if (object instanceof String) {
            try {
            	ThirdpartyTicketManager.getInstance().removeTicketInfosByUsername((String) object);
                if (logger.isDebugEnabled()) {
                    logger.debug("ThirdpartySpace removeTicketInfosByUsername：" + BeanUtils.describe((String) object));
                }
            } catch (Exception e) {
            	logger.error("第三方空间内存同步出现问题：", e);
            }
        }
    }
}
