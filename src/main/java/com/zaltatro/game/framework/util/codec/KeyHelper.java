package com.zaltatro.game.framework.util.codec;

import com.zaltatro.game.framework.util.crypto.Digest;

/**
 * Key sent beside encrypted data: a digest of the passphrase, so the server can check that both
 * sides use the same one without it travelling.
 */
public class KeyHelper {

    public static String md5Key(String passphrase) {
        return Digest.encode(passphrase, "utf-8");
    }
}
