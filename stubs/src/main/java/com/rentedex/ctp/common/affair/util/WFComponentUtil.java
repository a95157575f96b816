// Stand-in for the host platform's display helpers of affairs and flows.
package com.rentedex.ctp.common.affair.util;

import com.rentedex.ctp.common.po.affair.CtpAffair;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class WFComponentUtil {

    private WFComponentUtil() {
    }

    /** The display of a deadline (a time): "yyyy-MM-dd HH:mm", "" where there is none. */
    public static String getDeadLineName(Date deadline) {
        return deadline == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(deadline);
    }

    /** The affair's importance (1: ordinary where it has none). */
    public static Integer getImportantLevel(CtpAffair affair) {
        return affair.getImportantLevel() == null ? Integer.valueOf(1) : affair.getImportantLevel();
    }

    /** The subject, with the members who forwarded it and the resent count where there are (the width is the page's). */
    public static String mergeSubjectWithForwardMembers(String subject, String forwardMember, Integer resentTime, Object locale, int width) {
        StringBuilder sb = new StringBuilder(subject == null ? "" : subject);
        if (forwardMember != null && !forwardMember.isEmpty()) {
            sb.append(" (").append(forwardMember).append(")");
        }
        if (resentTime != null && resentTime.intValue() > 0) {
            sb.append(" [").append(resentTime).append("]");
        }
        return sb.toString();
    }
}
