// Stand-in for the host platform's affair helpers: flags kept in an affair's identifier.
package com.rentedex.ctp.common.content.affair;

import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.IdentifierUtil;

public final class AffairUtil {

    private AffairUtil() {
    }

    /** The affair's extended properties (its extProps, JSON), empty where it has none. */
    @SuppressWarnings("unchecked")
    public static java.util.Map<String, Object> getExtProperty(CtpAffair affair) {
        String json = affair.getExtProps();
        return json == null || json.isEmpty() ? new java.util.HashMap<String, Object>()
                : (java.util.Map<String, Object>) com.rentedex.ctp.util.json.JSONUtil.parseJSONString(json, java.util.Map.class);
    }

    /** Stores the affair's extended properties (as com.rentedex.ctp.common.affair.util.AffairUtil does). */
    public static void setExtProperty(CtpAffair affair, java.util.Map<String, Object> props) {
        com.rentedex.ctp.common.affair.util.AffairUtil.setExtProperty(affair, props);
    }

    /** Adds one extended property to the affair's. */
    public static void addExtProperty(CtpAffair affair, AffairExtPropEnums name, Object value) {
        java.util.Map<String, Object> props = getExtProperty(affair);
        props.put(name.name(), value);
        setExtProperty(affair, props);
    }

    /** Sets the affair's has-attachments flag (as com.rentedex.ctp.common.affair.util.AffairUtil does). */
    public static void setHasAttachments(CtpAffair affair, boolean hasAttachments) {
        com.rentedex.ctp.common.affair.util.AffairUtil.setHasAttachments(affair, hasAttachments);
    }

    /** Whether the affair's document has attachments: '1' at the first place of its identifier. */
    public static boolean isHasAttachments(CtpAffair affair) {
        return IdentifierUtil.lookupInner(affair.getIdentifier(), 0, '1');
    }
}
