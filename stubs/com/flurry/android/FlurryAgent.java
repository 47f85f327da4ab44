// Stand-in for the Flurry analytics SDK: does no analytics work, only records the calls the app makes.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
	public static int sessionsStarted;
	public static int sessionsEnded;
	public static int pageViews;

	public static void enableAppCircle() {
	}

	public static void onStartSession(Context context, String key) {
		sessionsStarted++;
	}

	public static void setUseHttps(boolean https) {
	}

	public static void onEndSession(Context context) {
		sessionsEnded++;
	}

	public static void onPageView() {
		pageViews++;
	}
}
