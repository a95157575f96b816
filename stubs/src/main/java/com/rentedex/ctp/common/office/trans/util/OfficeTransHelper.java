// Stand-in for the host platform's office document conversion (preview of office files): no conversion service runs here, so none is allowed.
package com.rentedex.ctp.common.office.trans.util;

import com.rentedex.ctp.common.po.filemanager.Attachment;
import java.util.Date;

public final class OfficeTransHelper {

    private OfficeTransHelper() {
    }

    public static boolean isOfficeTran() {
        return false;
    }

    public static boolean allowTrans(Attachment attachment) {
        return false;
    }

    public static boolean allowTrans(com.rentedex.ctp.common.po.filemanager.V3XFile file) {
        return false;
    }

    public static String buildCacheUrl(Date createDate, Long fileId, String filename, boolean download) {
        return null;
    }

    /** The size as shown: bytes, KB or MB with one decimal. */
    public static String formatSize(Long size) {
        if (size == null) {
            return "";
        }
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format("%.1fKB", size / 1024.0);
        }
        return String.format("%.1fMB", size / (1024.0 * 1024));
    }
}
