// Stand-in for the host platform's password encoder: the SHA-1 digest of the login name and the password, in Base64.
package com.rentedex.ctp.common.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class MessageEncoder {

    private final MessageDigest digest;

    public MessageEncoder() throws NoSuchAlgorithmException {
        digest = MessageDigest.getInstance("SHA-1");
    }

    public String encode(String loginName, String password) {
        digest.reset();
        digest.update(String.valueOf(loginName).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(digest.digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8)));
    }
}
