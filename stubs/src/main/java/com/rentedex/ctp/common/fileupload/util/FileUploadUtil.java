// Stand-in for the host platform's upload helper.
package com.rentedex.ctp.common.fileupload.util;

import com.rentedex.ctp.common.po.filemanager.V3XFile;

public final class FileUploadUtil {

    private FileUploadUtil() {
    }

    /** The stored file's name fit for a download: without the characters a file name may not hold. */
    public static String escapeFileName(V3XFile file) {
        String name = file.getFilename() == null ? String.valueOf(file.getId()) : file.getFilename();
        return name.replaceAll("[\\\\/:*?\"<>|\\r\\n]", "_");
    }
}
