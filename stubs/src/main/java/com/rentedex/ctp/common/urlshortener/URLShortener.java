// Stand-in for the host platform's short addresses: a short key (base 36 of the address's CRC-32) under /s/, kept
// with its long address so that it can be looked up.
package com.rentedex.ctp.common.urlshortener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public final class URLShortener {

    private static final Map<String, String> LONG_URLS = new ConcurrentHashMap<String, String>();

    private URLShortener() {
    }

    public static String getShortURL(String longURL) {
        CRC32 crc = new CRC32();
        crc.update(longURL.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String key = Long.toString(crc.getValue(), 36);
        LONG_URLS.put(key, longURL);
        return "/s/" + key;
    }

    /** The long address of a short key, null where none. */
    public static String getLongURL(String key) {
        return LONG_URLS.get(key);
    }
}
