// Stand-in for the host platform's stream helpers.
package com.rentedex.ctp.util;

import java.io.IOException;
import java.io.OutputStream;

public final class IOUtility {

    private IOUtility() {
    }

    /** Writes the text to the stream in UTF-8. */
    public static void copy(String text, OutputStream out) throws IOException {
        copy(text.getBytes("UTF-8"), out);
    }

    /** Writes the bytes to the stream. */
    public static void copy(byte[] bytes, OutputStream out) throws IOException {
        out.write(bytes);
        out.flush();
    }

    /** Reads the stream to its end. */
    public static byte[] toByteArray(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Copies the file to the other file. */
    public static void copy(java.io.File from, java.io.File to) throws IOException {
        java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
