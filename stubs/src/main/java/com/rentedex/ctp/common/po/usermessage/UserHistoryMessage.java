// Stand-in for the host platform's user message moved to the history.
package com.rentedex.ctp.common.po.usermessage;

import com.rentedex.ctp.common.po.BasePO;

public class UserHistoryMessage extends BasePO {

    private static final long serialVersionUID = 1L;
}
