/*
 * Turns a string's UTF-8 bytes into an MD5 digest written as 32 lowercase hex characters, two per
 * byte of the 16-byte digest.
 */
package cn.net.melrevik.uorm.util;

import java.security.MessageDigest;

/**
 * "encrypt" 类型参数的加密：MD5 十六进制小写，与应用的密码摘要一致
 */
public class EnDeUtil {

	public String encrypt(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (byte b : digest) {
				// Masking gives an int from 0 to 255, so a negative byte such as -1 prints as
				// "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
