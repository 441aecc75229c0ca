/*
 * Encrypts UTF-8 text with DES in ECB mode with PKCS5 padding and returns the ciphertext as
 * single-line Base64.
 */
package com.zaltatro.game.framework.util.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES with an eight-character key, Base64 output.
 */
public class CryptoUtils {

    /**
     * Returns "" when encryption fails.
     */
    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // DESKeySpec uses the first eight bytes of the key's UTF-8 form. A shorter key throws,
            // and the catch turns that into an empty string.
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("utf-8"))));
            // NO_WRAP keeps the Base64 output on one line with no line breaks.
            return Base64.encodeToString(cipher.doFinal(data.getBytes("utf-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
