/*
 * Takes the first GPS fix and ends the request. It cancels the timeout timer so RequestTimeoutTask
 * does not report a second result, passes the fix to the handler, then unregisters itself and the
 * network listener.
 */
package kik.messenger.guide.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsLocationListener implements LocationListener
{
	final LocationRequester owner;

	GpsLocationListener(LocationRequester owner) {
		this.owner = owner;
	}

	@Override
	public final void onLocationChanged(Location location) {
	    owner.timer.cancel();
	    owner.handler.gotLocation(location, "from GPS onLocationChanged");
	    owner.locationManager.removeUpdates(this);
	    owner.locationManager.removeUpdates(owner.networkListener);
	}

	/**
	 * Provider events are ignored; a provider that never reports is covered by the timer.
	 */
	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
