/*
 * Declares two ticket pairs keyed by user, ordinary and login, each with a fetch method and a
 * method that checks a presented ticket.
 */
package com.rentedex.apps.zx.manager.ticket;

import com.rentedex.ctp.common.exceptions.BusinessException;

public interface ZxTicketManager {

    Long getTicket(Long userId);

    boolean validateTicket(String userName, Long ticket) throws
            BusinessException;

    Long getLoginTicket(Long userId);

    boolean validateLoginTicket(Long userId, Long ticket) throws
            BusinessException;
}
