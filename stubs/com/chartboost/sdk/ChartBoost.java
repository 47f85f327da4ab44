// Stand-in for the Chartboost ad SDK: shows no ads, only records the calls the app makes.
package com.chartboost.sdk;

import android.content.Context;

public final class ChartBoost {
	private static ChartBoost shared;
	public static String appId;
	public static String appSignature;
	public static int interstitialsShown;
	public static String lastLocation;

	public static ChartBoost getSharedChartBoost(Context context) {
		if (shared == null) shared = new ChartBoost();
		return shared;
	}

	public void setAppId(String id) {
		appId = id;
	}

	public void setAppSignature(String signature) {
		appSignature = signature;
	}

	public void install() {
	}

	public void showInterstitial(String location) {
		lastLocation = location;
		interstitialsShown++;
	}
}
