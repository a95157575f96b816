// Stand-in for the host platform's store of the user messages.
package com.rentedex.ctp.common.usermessage.dao;

import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.util.DBAgent;

public class UserMessageDAOBean {

    /** The stored message of this id, null where there is none. */
    public UserHistoryMessage get(Long id) {
        return (UserHistoryMessage) DBAgent.get(UserHistoryMessage.class, id);
    }
}
