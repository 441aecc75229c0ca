/*
 * Hashes a byte array with MD5 and returns the 16-byte digest as 32 lowercase hex characters.
 */
package com.zaltatro.iplay.wz.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 数据指纹：MD5，小写十六进制
 */
public class DigestUtils {

    public static String digest(byte[] data) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xff turns the signed byte into 0 to 255, so %02x always prints two
                // digits; byte -1 becomes ff, and byte 5 becomes 05.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
