/*
 * Maps a language number to its subdomain by index into CODES: 2 gives "fr", while 11 or -1 gives
 * "en".
 */
package kik.messenger.guide.language;

/**
 * The Wikipedia subdomain of each of the app's language numbers (wikiApplication.contentMode).
 */
public final class LanguageCodes {
	static final String[] CODES = {"en", "de", "fr", "es", "it", "nl", "pl", "pt", "ru", "ja", "zh"};

	// Numbers outside the list give English.
	public static String getCode(int language) {
		return language >= 0 && language < CODES.length ? CODES[language] : CODES[0];
	}
}
