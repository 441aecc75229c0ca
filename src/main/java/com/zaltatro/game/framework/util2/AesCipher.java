/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode and PKCS7 padding, exchanging the
 * ciphertext as Base64. The key is the SHA-256 digest of a fixed string, so every instance shares
 * it. The IV is built once in the constructor and reused for every call.
 */
package com.zaltatro.game.framework.util2;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	private javax.crypto.Cipher cipher;
	private javax.crypto.spec.SecretKeySpec secretKey;
	private AlgorithmParameterSpec iv;

	public AesCipher() throws Exception {
		// SHA用于生成密钥
		java.security.MessageDigest messageDigest = java.security.MessageDigest
				.getInstance("SHA-256");
		messageDigest.update("U1MjU1M0FDOUZ.Qz".getBytes("UTF-8"));

		byte[] key = new byte[32];
		byte[] bs = messageDigest.digest();
		// A SHA-256 digest is exactly 32 bytes, so the copy fills the whole 256-bit key.
		System.arraycopy(bs, 0, key, 0, key.length);
		cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS7Padding");

		secretKey = new javax.crypto.spec.SecretKeySpec(key, "AES");
		iv = createIv();
	}

	public AlgorithmParameterSpec createIv() {
		final byte[] initialIv = new byte[16];
		return new javax.crypto.spec.IvParameterSpec(initialIv);
	}

	public String encrypt(String text) throws Exception {
		// Each call re-initialises the shared Cipher, so one instance must not be used from two
		// threads at once.
		cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, secretKey, iv);
		byte[] cryptedBytes = cipher.doFinal(text.getBytes("UTF-8"));
		return new String(Base64.encode(cryptedBytes, 0),
				"UTF-8");
	}

	public String decrypt(String cryptedText) throws Exception {
		cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, iv);
		byte[] cryptedBytes = Base64.decode(cryptedText, 0);
		byte[] decryptedBytes = cipher.doFinal(cryptedBytes);
		return new String(decryptedBytes, "UTF-8");
	}
}
