// Stand-in for the maker's com.appbox.baseutils library (not served here): the request signature,
// here the lowercase hex SHA-256 of path, expiry and nonce joined with '&'.
package com.appbox.baseutils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AesUtils {

    public static String generateSign(String path, String et, String nonce) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((path + "&" + et + "&" + nonce).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
