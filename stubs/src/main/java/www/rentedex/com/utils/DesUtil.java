// Stand-in for the maker's DES helper: encrypts text with DES under a key made from the given key text (its first
// eight bytes, UTF-8), Base64 out.
package www.rentedex.com.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class DesUtil {

    private DesUtil() {
    }

    public static String encode(String data, String key) {
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key));
    }

    public static String decode(String data, String key) {
        return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(data), key), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] in, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
            return cipher.doFinal(in);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
