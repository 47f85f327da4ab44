// Stand-in for the RevMob ad SDK: shows no ads, only records the calls the app makes.
package com.revmob;

import android.app.Activity;

public final class RevMob {
	public static String appId;
	public static int popupsShown;

	public static RevMob start(Activity activity, String id) {
		appId = id;
		return new RevMob();
	}

	public void showPopup(Activity activity, String placementId) {
		popupsShown++;
	}
}
