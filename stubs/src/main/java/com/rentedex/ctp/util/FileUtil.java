// Stand-in for the host platform's file helpers.
package com.rentedex.ctp.util;

public final class FileUtil {

    private FileUtil() {
    }

    /** The path as the FTP server takes it: the host would re-encode it; names here are taken as they are. */
    public static String detectEncoding(String path) {
        return path;
    }
}
