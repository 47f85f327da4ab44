/*
 * Debug toast, posted only when showToasts is set, with the coordinates in
 * wikiApplication.lastLatLon formatted by AnalyticsConfig.coordinateFormat. It reads the shared
 * array when it runs, so a newer fix stored in between is shown instead.
 */
package kik.messenger.guide.location;

import android.widget.Toast;

import kik.messenger.guide.config.AnalyticsConfig;
import kik.messenger.guide.wikiApplication;

final class ShowLatLon implements Runnable
{
	final ActivityLocationHandler outer;

	ShowLatLon(ActivityLocationHandler outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
	    Toast.makeText(this.outer.activity, "LocationResultHandler.gotLocation(): Lat: "
	            + AnalyticsConfig.coordinateFormat.format(
	                    wikiApplication.lastLatLon[0])
	                    + " Lon: "
	                    + AnalyticsConfig.coordinateFormat.format(
	                            wikiApplication.lastLatLon[1]),
	                            Toast.LENGTH_SHORT).show();
	}
}
