/*
 * Encrypts text with AES in ECB mode with PKCS5 padding, using the UTF-8 bytes of key as the raw
 * key, and returns the ciphertext as single-line Base64.
 */
package cn.velnorex.mobile.owner.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密
 */
public class SecurityUtil {

	/** AES/ECB/PKCS5Padding，密钥取16字节，结果为不换行的Base64；失败时为null */
	public static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key's UTF-8 length must be 16, 24 or 32 bytes. Any other length makes init
			// throw, and the method then returns null.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
}
