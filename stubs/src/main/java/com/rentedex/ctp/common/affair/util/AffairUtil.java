// Stand-in for the host platform's AffairUtil.
package com.rentedex.ctp.common.affair.util;

import com.rentedex.ctp.common.po.affair.CtpAffair;

public class AffairUtil {

    /** Sets the affair's has-attachments flag, the first place of its identifier (20 places). */
    public static void setHasAttachments(CtpAffair arg0, boolean arg1) {
        arg0.setIdentifier(com.rentedex.ctp.util.IdentifierUtil.update(
                com.rentedex.ctp.util.IdentifierUtil.newIdentifier(arg0.getIdentifier(), 20, '0'), 0, arg1 ? '1' : '0'));
    }
}
