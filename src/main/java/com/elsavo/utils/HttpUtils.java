/*
 * Fetches a URL with a plain GET and returns the body as one string, or null on any failure. A
 * malformed URL skips the request, and an IOException discards any partial data. A body that is
 * empty or only whitespace also yields null. The connection is disconnected in finally.
 */
package com.elsavo.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtils {
	public static String getString(String strURL) {
		URL url = null;
		String result = null;
		StringBuilder sb = new StringBuilder();
		BufferedReader bufferReader = null;
		HttpURLConnection urlConnection = null;
		try {
			url = new URL(strURL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			if ( url != null ) {
				urlConnection = (HttpURLConnection) url.openConnection();
				InputStream is = urlConnection.getInputStream();
				// Decodes with the platform default charset, and readLine strips line breaks, so
				// the lines are joined with nothing between them.
				bufferReader = new BufferedReader(new InputStreamReader(is));
				String line;
				while ((line = bufferReader.readLine()) != null) {
					sb.append(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			sb.setLength(0);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		if (!TextUtils.isEmpty(sb.toString())) {
			result = sb.toString();
		}
		if (result != null && !TextUtils.isEmpty(result.trim())) {
			return result;
		} else {
			return null;
		}
	}
}
