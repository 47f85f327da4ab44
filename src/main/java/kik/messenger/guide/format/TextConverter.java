/*
 * Builds one ICU Hans-Hant transliterator on first use and reuses it; synchronized because that
 * instance is shared by all callers.
 */
package kik.messenger.guide.format;

import android.icu.text.Transliterator;

/**
 * Converts simplified Chinese text to traditional script.
 */
public final class TextConverter {
	private static Transliterator transliterator;

	public static synchronized String convert(String text) {
		if (transliterator == null) transliterator = Transliterator.getInstance("Hans-Hant");
		return transliterator.transliterate(text);
	}
}
