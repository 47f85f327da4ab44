/*
 * Starts a one-shot location request. It checks which of the GPS and network providers are
 * enabled, registers a listener for each enabled one with no minimum time or distance, and arms a
 * timer. Whichever listener fires first, or the timeout task, delivers the result to the handler
 * through the fields shared here.
 */
package kik.messenger.guide.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Timer;

/**
 * Gets current geo-location if possible
 * <p/>
 */
public final class LocationRequester
{
    boolean gpsEnabled = false;
    boolean networkEnabled = false;

    LocationManager locationManager;
    LocationListener gpsListener = new GpsLocationListener(this);
    LocationListener networkListener = new NetworkLocationListener(this);

    LocationResultHandler handler;
    Timer timer;

    public final boolean request(Context ctx, LocationResultHandler handler) {
        this.handler = handler;

        // The manager is fetched once per instance and reused if request is called again.
        if (locationManager == null) {
            locationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
        }

        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (Exception ex) {
        }

        try {
            // a failing check leaves the network provider treated as disabled
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (Exception ex) {
        }

        // Returns false with no listener or timer when neither provider is on, so the handler is
        // never called for this request.
        if (!gpsEnabled && !networkEnabled) {
            return false;
        }

        if (gpsEnabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        }

        if (networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        }

        timer = new Timer();
        // GPS gets 20 s to produce a fix, network alone gets 5 s; on expiry RequestTimeoutTask
        // falls back to last known locations.
        timer.schedule(new RequestTimeoutTask(this), gpsEnabled ? 20000 : 5000);

        return true;
    }
}
