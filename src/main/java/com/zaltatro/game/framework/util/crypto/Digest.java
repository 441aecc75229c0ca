package com.zaltatro.game.framework.util.crypto;

import java.security.MessageDigest;

/**
 * MD5 digest as lowercase hex.
 */
public class Digest {

    /**
     * Returns "" when the charset or MD5 is unavailable.
     */
    public static String encode(String text, String charset) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
