// Stand-in for the host platform's stored user message.
package com.rentedex.ctp.common.po.usermessage;

import com.rentedex.ctp.common.po.BasePO;

public class Ent_UserMessage extends BasePO {

    private static final long serialVersionUID = 1L;
}
