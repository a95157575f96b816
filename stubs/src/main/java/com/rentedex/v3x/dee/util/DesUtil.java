// Stand-in for the data exchange engine (DEE) that the host platform embeds: encrypts its flow packages with DES under a key.
package com.rentedex.v3x.dee.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {

    private final SecretKeySpec key;

    public DesUtil(String key) {
        this.key = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES");
    }

    /** Writes the source file encrypted to the target file. */
    public void encryptFile(String source, String target) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        Files.write(new File(target).toPath(), cipher.doFinal(Files.readAllBytes(new File(source).toPath())));
    }
}
