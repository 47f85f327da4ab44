// Stand-in for the Airpush push/icon ad SDK: shows no ads, only records the calls the app makes.
package com.rgbVcXxa.uRnKKzxG70431;

public final class Airpush {
	public static int created;
	public static int pushStarts;
	public static int iconAds;

	public Airpush(String appKey) {
		created++;
	}

	public void startPushNotification(boolean testMode) {
		pushStarts++;
	}

	public void startIconAd() {
		iconAds++;
	}
}
