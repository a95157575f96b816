// Stand-in for the host platform's official document helpers: the edition (setting edoc.g6) and whether the
// register module is there (setting edoc.register).
package com.rentedex.v3x.edoc.manager;

import com.rentedex.ctp.common.constants.SystemProperties;

public final class EdocHelper {

    private EdocHelper() {
    }

    public static boolean isG6Version() {
        return Boolean.parseBoolean(SystemProperties.getInstance().getProperty("edoc.g6"));
    }

    public static boolean hasEdocRegister() {
        return Boolean.parseBoolean(SystemProperties.getInstance().getProperty("edoc.register"));
    }

    /** Why the affair can't be acted on ("" where it can), as the affair service says. */
    public static String getErrorMsgByAffair(com.rentedex.ctp.common.po.affair.CtpAffair affair) {
        return ((com.rentedex.ctp.common.affair.manager.AffairManager) com.rentedex.ctp.common.AppContext.getBean("affairManager"))
                .getErrorMsgByAffair(affair);
    }
}
