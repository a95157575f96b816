// Stand-in for the host platform's AffairUtil.
package com.rentedex.ctp.common.affair.util;

import com.rentedex.ctp.common.po.affair.CtpAffair;

public class AffairUtil {

    /** Sets the affair's has-attachments flag, the first place of its identifier (20 places). */
    public static void setHasAttachments(CtpAffair arg0, boolean arg1) {
        arg0.setIdentifier(com.rentedex.ctp.util.IdentifierUtil.update(
                com.rentedex.ctp.util.IdentifierUtil.newIdentifier(arg0.getIdentifier(), 20, '0'), 0, arg1 ? '1' : '0'));
    }

    /** Whether the affair's has-attachments flag (the first place of its identifier) is set. */
    public static boolean isHasAttachments(CtpAffair affair) {
        String identifier = affair.getIdentifier();
        return identifier != null && identifier.length() > 0 && identifier.charAt(0) == '1';
    }

    /** The affair's extended properties (its extProps, JSON), empty where none. */
    @SuppressWarnings("unchecked")
    public static java.util.Map<String, Object> getExtProperty(CtpAffair affair) {
        if (affair.getExtProps() == null || affair.getExtProps().isEmpty()) {
            return new java.util.HashMap<String, Object>();
        }
        try {
            return new com.fasterxml.jackson.databind.ObjectMapper().readValue(affair.getExtProps(), java.util.LinkedHashMap.class);
        } catch (java.io.IOException e) {
            return new java.util.HashMap<String, Object>();
        }
    }

    /** Stores the affair's extended properties as JSON. */
    public static void setExtProperty(CtpAffair affair, java.util.Map<String, Object> props) {
        try {
            affair.setExtProps(props == null ? null : new com.fasterxml.jackson.databind.ObjectMapper().writeValueAsString(props));
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
