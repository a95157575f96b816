package com.rentedex.apps.doc.util;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

/** Helpers of the document app's sections and screens. */
public final class DocUtils {

    private DocUtils() {
    }

    /** The libraries, for the screens that use this class as a bean (docUtils). */
    private com.rentedex.apps.doc.manager.DocLibManager docLibManager;

    public void setDocLibManager(com.rentedex.apps.doc.manager.DocLibManager docLibManager) {
        this.docLibManager = docLibManager;
    }

    /** Whether the member owns the library. */
    public boolean isOwnerOfLib(Long userId, long docLibId) {
        return docLibManager.isOwnerOfLib(userId, docLibId);
    }

    public com.rentedex.apps.doc.po.DocLibPO getDocLibById(long docLibId) {
        return docLibManager.getDocLibById(docLibId);
    }

    /** The section's name: the one the user gave it (preference columnsName), else the text of the i18n key. */
    public static String getSectionName(String key, Map<String, String> preference) {
        String name = preference == null ? null : preference.get("columnsName");
        return Strings.isNotBlank(name) ? name : ResourceUtil.getString(key);
    }

    /** Whether documents may be opened to the knowledge square: the setting doc.openToZone (default yes). */
    public static boolean isOpenToZoneFlag() {
        return !"false".equals(com.rentedex.ctp.common.constants.SystemProperties.getInstance().getProperty("doc.openToZone"));
    }

    /** How long ago, in its largest whole unit (days, hours, else minutes, at least one), as the news feeds show it. */
    public static String getDistanceTime(Long distanceTime) {
        return com.rentedex.apps.rss.util.RssUtil.getDistanceTime(distanceTime);
    }

    /** The HTML body of a video document: the stored video with its cover picture, then its description. */
    public static String initVideoDocContent(String sourceId, String coverImageId, String desc) {
        return "<video controls=\"controls\" src=\"fileUpload.do?method=download&fileId=" + sourceId
                + "\" poster=\"fileUpload.do?method=showRTE&fileId=" + coverImageId + "\"></video><p>"
                + (desc == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(desc)) + "</p>";
    }

    /** The milliseconds of so many days. */
    public static long getDayMillis(double days) {
        return (long) (days * 24 * 60 * 60 * 1000);
    }
}
