package com.elsavo.utils;

import android.util.Base64;

public class Base64Util {
	/**
	 * Base64 of the bytes, on one line.
	 */
	public static byte[] encode(byte[] data) {
		// NO_WRAP leaves out the line breaks the default flag would add every 76 characters.
		return Base64.encode(data, Base64.NO_WRAP);
	}

	/**
	 * Lowercase hex, two digits a byte.
	 */
	public static String convertToHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// b & 0xff keeps a negative byte to two digits: (byte) -1 gives ff, not ffffffff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
