// Stand-in for the host platform's form engine string helpers: indentation and XML escaping of field values.
package com.rentedex.ctp.form.util;

public class StringUtils {

    /** A run of n blanks. */
    public static String space(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** The bytes of the file at this path. */
    public static byte[] readFileData(String path) throws java.io.IOException {
        return java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
    }

    /** The text with the XML special characters escaped; null gives an empty text. */
    public static String Java2XMLStr(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
