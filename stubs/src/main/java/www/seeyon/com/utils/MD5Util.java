// Stand-in for the host platform's MD5 helper: the MD5 digest of the text's UTF-8 bytes, in lower-case hex.
package www.seeyon.com.utils;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public final class MD5Util {

    private MD5Util() {
    }

    public static String MD5(String text) {
        return text == null ? null : DigestUtils.md5DigestAsHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
