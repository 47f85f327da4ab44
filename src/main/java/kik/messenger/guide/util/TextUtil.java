/*
 * Stateless static helpers for the screens and requests: hashing titles into long keys, encoding
 * request values, and formatting authors, ages and dates for display.
 */
package kik.messenger.guide.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TextUtil {
	// A 64-bit hash of the text, used as the key or id of an item.
	public static long hash(String text) {
		// This is a polynomial hash: each char is added after multiplying by 31, starting from a
		// fixed seed. Overflow wraps as long arithmetic does in Java, so long texts still give a
		// defined value.
		long h = 1125899906842597L;
		for (int i = 0; i < text.length(); i++) {
			h = 31 * h + text.charAt(i);
		}
		return h;
	}

	// UTF-8 form encoding, for a value in a request's parameters.
	public static String urlEncode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java runtime must support UTF-8, so this branch is not expected to run. It is
			// rethrown unchecked so callers need no try block.
			throw new RuntimeException(e);
		}
	}

	// Turns request parameters into the query part of a GET url on the server url.
	public static String encodeQuery(String parameters) {
		return "?" + parameters;
	}

	// The author line of a tweet.
	public static String formatNick(String nick) {
		return "@" + nick;
	}

	// An age such as "5 min": units names seconds, minutes, hours and days, in that order.
	public static String formatElapsed(long millis, String[] units) {
		// Integer division truncates at each step. For example, 125000 ms is 125 s, which is under
		// 3600, so the result is 125 / 60 = 2 followed by units[1].
		long seconds = millis / 1000;
		if (seconds < 60) return seconds + " " + units[0];
		if (seconds < 3600) return seconds / 60 + " " + units[1];
		if (seconds < 86400) return seconds / 3600 + " " + units[2];
		return seconds / 86400 + " " + units[3];
	}

	// The time formatted with a SimpleDateFormat pattern, e.g. "MMMMM d, yyyy".
	public static String formatDate(long millis, String pattern) {
		// A new formatter is built on each call in the default locale and time zone, because
		// SimpleDateFormat instances are not thread-safe to share.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * Adds a tab whose indicator is the plain label and whose content is the activity the intent
	 * names.
	 */
	public static void addTab(Activity activity, TabHost tabHost, String tag, Intent intent, String label) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(intent));
	}
}
