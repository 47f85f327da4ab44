/*
 * Shared formats and region checks, read statically by the screens.
 */
package kik.messenger.guide.config;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Display formats and locale settings shared by the screens, and the label of tracked events.
 */
public final class AnalyticsConfig {
	/**
	 * Grouped thousands and no decimals, so 1234567 prints as "1,234,567". The rank and view-count
	 * formats are this same object.
	 */
	public static final NumberFormat numberFormat = new DecimalFormat("#,##0");
	public static final NumberFormat rankFormat = numberFormat;
	public static final NumberFormat viewCountFormat = numberFormat;
	public static final NumberFormat ratingFormat = new DecimalFormat("0.0");
	/**
	 * One grouped decimal: 1234.56 prints as "1,234.6", using DecimalFormat's half-even rounding.
	 */
	public static final NumberFormat distanceFormat = new DecimalFormat("#,##0.0");
	public static final NumberFormat coordinateFormat = new DecimalFormat("0.00000");

	// The device's country, e.g. "US".
	public static String countryCode = Locale.getDefault().getCountry();
	public static String trackingLabel = "upgrade";

	public static boolean useMiles() {
		// Only the United States and Britain get miles.
		return "US".equals(countryCode) || "GB".equals(countryCode);
	}

	// Whether titles are shown in traditional Chinese script: the regions that write it.
	public static boolean usesTraditionalChinese() {
		return "TW".equals(countryCode) || "HK".equals(countryCode) || "MO".equals(countryCode);
	}
}
