package com.fenrono.app.unit;

import java.security.MessageDigest;

/**
 * Hashes used for device ids and signed URL parameters.
 */
public class SecurityHelper {
	/**
	 * SHA-256 of the UTF-8 text as lowercase hex; null gives null.
	 */
	public static String encodeToSHA256WithoutKey(String text) {
		if (text == null) {
			return null;
		}
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
