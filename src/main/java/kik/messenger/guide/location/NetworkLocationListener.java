/*
 * Mirrors the GPS listener with the roles swapped: on a network fix it cancels the timer, passes
 * the fix to the handler tagged with its source, then unregisters itself and the GPS listener.
 */
package kik.messenger.guide.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Takes the first network fix and ends the request, removing both listeners.
 */
final class NetworkLocationListener implements LocationListener
{
    final LocationRequester owner;

    NetworkLocationListener(LocationRequester requester) {
        owner = requester;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Cancelling first keeps a pending RequestTimeoutTask from also delivering a result for
        // the same request.
        owner.timer.cancel();
        owner.handler.gotLocation(location, "from Network onLocationChanged");
        owner.locationManager.removeUpdates(this);
        owner.locationManager.removeUpdates(owner.gpsListener);
    }

    /**
     * Provider events are ignored; a provider that goes quiet is handled by the timer.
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
