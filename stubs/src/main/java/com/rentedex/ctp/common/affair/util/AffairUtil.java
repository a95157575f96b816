// Stand-in for the host platform's AffairUtil.
package com.rentedex.ctp.common.affair.util;

import com.rentedex.ctp.common.po.affair.CtpAffair;

public class AffairUtil {

    public static void setHasAttachments(CtpAffair arg0, boolean arg1) {}
}
