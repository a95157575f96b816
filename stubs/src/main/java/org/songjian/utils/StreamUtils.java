// Stand-in for a stream helper that no registry serves: reads a stream's text.
package org.songjian.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    private StreamUtils() {
    }

    /** The stream's text in this charset; close: whether to close the stream after. */
    public static String readStreamText(InputStream in, String charset, boolean close) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            if (close) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing more to read
                }
            }
        }
    }
}
