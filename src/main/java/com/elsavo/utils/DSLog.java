/*
 * Writes info logs only when AppConfig.DEBUG is true, using the tag 'debug' when the given tag is
 * null or empty.
 */
package com.elsavo.utils;

import android.util.Log;

public class DSLog {
	public static void i(String flag, String message) {
		if (AppConfig.DEBUG) {
			if (flag == null || flag.equalsIgnoreCase("")) {
				flag = "debug";
			}
			Log.i(flag, message);
		}
	}
}
