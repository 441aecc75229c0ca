package com.zaltatro.game.framework.util.sign;

/**
 * The passphrase that AesCipher derives its key from.
 */
public class KeyGenerator {

    public static String getAesKey() {
        return "U1MjU1M0FDOUZ.Qz";
    }
}
