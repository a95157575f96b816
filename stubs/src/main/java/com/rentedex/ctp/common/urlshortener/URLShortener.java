// Stand-in for the host platform's short addresses: a short key (base 36 of the address's CRC-32) under /s/.
package com.rentedex.ctp.common.urlshortener;

import java.util.zip.CRC32;

public final class URLShortener {

    private URLShortener() {
    }

    public static String getShortURL(String longURL) {
        CRC32 crc = new CRC32();
        crc.update(longURL.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String key = Long.toString(crc.getValue(), 36);
        return "/s/" + key;
    }
}
