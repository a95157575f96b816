// Stand-in for the host platform's stream helpers.
package com.rentedex.ctp.util;

import java.io.IOException;
import java.io.OutputStream;

public final class IOUtility {

    private IOUtility() {
    }

    /** Writes the bytes to the stream. */
    public static void copy(byte[] bytes, OutputStream out) throws IOException {
        out.write(bytes);
        out.flush();
    }
}
