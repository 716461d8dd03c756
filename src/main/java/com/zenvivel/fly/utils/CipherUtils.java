/*
 * Encrypts and decrypts byte arrays with DESede in ECB mode with PKCS5 padding, through one shared
 * routine. Any exception is logged and becomes an empty array, such as a key of the wrong length
 * or input whose padding does not check out, so callers must test for length zero.
 */
package com.zenvivel.fly.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES with a 24-byte key, for values kept on the device. A failure gives an empty array.
 */
public class CipherUtils {

	public static byte[] encrypt(byte[] key, byte[] data) {
		return run(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] decrypt(byte[] key, byte[] data) {
		return run(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] run(int mode, byte[] key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "DESede"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			CommonUtils.log(e);
			return new byte[0];
		}
	}
}
